package com.ralviria.pinganyun;

import android.widget.Toast;

import java.io.File;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.Page;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startLoadsThePageWithEveryPluginAndItsFolders() {
		Page page = Page.open();
		assertEquals("file:///android_asset/www/index.html", page.url());
		assertEquals(page.activity, MainActivity.mainActivity);
		ConfigXmlParser config = new ConfigXmlParser();
		config.parse(page.activity);
		assertTrue(config.getPluginEntries().size() > 1);
		for (PluginEntry entry : config.getPluginEntries()) {
			assertNotNull(entry.service, page.view.pluginManager.getPlugin(entry.service));
		}
		assertTrue(new File(MainActivity.IMG_PATH).isDirectory());
		assertTrue(new File(MainActivity.VIDEO_PATH).isDirectory());
		assertTrue(new File(MainActivity.PRINTSCREEN_PATH).isDirectory());
		assertTrue(new File(MainActivity.DB_PATH).isFile());
	}

	@Test
	public void loadJavascriptReachesThePageFromAnyThread() throws Exception {
		Page page = Page.open();
		Thread t = new Thread(new Runnable() {
			public void run() {
				MainActivity.mainActivity.loadJavascript("done(1)");
			}
		});
		t.start();
		t.join();
		assertTrue(page.drain().contains("script: done(1)"));
	}

	@Test
	public void toastShowsItsText() {
		Page page = Page.open();
		page.exec("ToastPlugin", "show", "[\"saved\"]");
		page.drain();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
