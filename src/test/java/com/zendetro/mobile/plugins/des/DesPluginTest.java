package com.zendetro.mobile.plugins.des;

import java.util.List;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DesPluginTest {
	@Test
	public void decryptUndoesEncryptOnlyUnderTheSameKey() {
		Page page = Page.open();
		page.exec("DesPlugin", "encrypt", "[\"hello 你好\",\"k3y\"]");
		String code = page.drain().get(0).substring("OK DesPlugin1: ".length());
		assertTrue(code, code.matches("[0-9A-F]{48}"));
		page.exec("DesPlugin", "decrypt", "[\"" + code + "\",\"k3y\"]");
		page.exec("DesPlugin", "decrypt", "[\"" + code + "\",\"other\"]");
		List<String> lines = page.drain();
		assertEquals("OK DesPlugin2: hello 你好", lines.get(0));
		assertTrue(lines.get(1), lines.get(1).startsWith("ERROR(9) DesPlugin3: "));
	}
}
