package com.ralviria.pinganyun;


import java.io.File;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeleteLocalPluginTest {

	private static File file(String dir, String name) throws Exception {
		File f = new File(dir, name);
		assertTrue(f.createNewFile());
		DbUtil.insertRecord("cam1", name.endsWith(".jpg") ? 0 : 1, name, f.getPath(), "door", "");
		return f;
	}

	private static int rows() {
		return Page.rows("select id from device_file").size();
	}

	@Test
	public void deleteRemovesTheGivenFilesAndTheirRowsThenAll() throws Exception {
		Page.phone();
		Page page = Page.open();
		File a = file(MainActivity.IMG_PATH, "a.jpg");
		File b = file(MainActivity.IMG_PATH, "b.jpg");
		File c = file(MainActivity.VIDEO_PATH, "c.mp4");
		page.exec("DeleteLocalPlugin", "delete", "[[\"" + a + "\",\"" + c + "\"]]");
		assertEquals("[OK DeleteLocalPlugin1: OK]", page.drain().toString());
		assertFalse(a.exists() || c.exists());
		assertTrue(b.exists());
		assertEquals(1, rows());
		page.exec("DeleteLocalPlugin", "delete", "[[\"all\"]]");
		assertEquals("[OK DeleteLocalPlugin2: OK]", page.drain().toString());
		assertFalse(b.exists());
		assertEquals(0, rows());
	}
}
