package com.zendetro.mobile.plugins.clipboard;

import java.util.Arrays;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClipboardPluginTest {
	@Test
	public void getAnswersWhatCopyPutThereOrEmpty() {
		Page page = Page.open();
		page.exec("ClipboardPlugin", "get", "[]");
		Page.idle(300);
		page.exec("ClipboardPlugin", "copy", "[\"摄像头 cam-01\"]");
		Page.idle(300);
		page.exec("ClipboardPlugin", "get", "[]");
		Page.idle(300);
		assertEquals(Arrays.asList("OK ClipboardPlugin1: ", "OK ClipboardPlugin2: OK", "OK ClipboardPlugin3: 摄像头 cam-01"), page.drain());
	}
}
