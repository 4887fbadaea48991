package com.zendetro.mobile.plugins.zip;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Scanner;

import org.apache.cordova.Page;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZipPluginTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	private static String read(File f) throws Exception {
		Scanner s = new Scanner(f);
		String text = s.nextLine();
		s.close();
		return text;
	}

	@Test
	public void unzipGivesBackTheZippedFilesAndFolders() throws Exception {
		Page page = Page.open();
		File root = tmp.getRoot();
		write(new File(root, "in/sub/b.txt"), "two");
		write(new File(root, "c.log"), "three");
		page.exec("ZipPlugin", "zip", "[[\"" + root + "/in\",\"" + root + "/c.log\"],\"" + root + "/out.zip\"]");
		Page.idle(300);
		page.exec("ZipPlugin", "unzip", "[\"" + root + "/out.zip\",\"" + root + "/back\"]");
		Page.idle(300);
		page.exec("ZipPlugin", "unzip", "[\"" + root + "/none.zip\",\"" + root + "/back\"]");
		Page.idle(300);
		assertEquals(Arrays.asList("OK ZipPlugin1: OK", "OK ZipPlugin2: OK", "ERROR(9) ZipPlugin3: " + root + "/none.zip"), page.drain());
		assertEquals("two", read(new File(root, "back/in/sub/b.txt")));
		assertEquals("three", read(new File(root, "back/c.log")));
	}
}
