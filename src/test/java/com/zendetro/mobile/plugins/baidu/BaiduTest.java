package com.zendetro.mobile.plugins.baidu;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Page;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BaiduTest {

	@Test
	public void downloadProgressReachesThePageUntilTheMapIsDone() throws Exception {
		Page page = Page.open();
		BaiduMapHandler map = new BaiduMapHandler();
		map.cityId = 131;
		map.cityName = "北京";
		map.ratio = 40;
		DownloadingThread thread = new DownloadingThread(map);
		thread.loop = 50;
		thread.setCallbackContext(new CallbackContext("Map1", page.view));
		thread.start();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < 200 && out.isEmpty(); i++) {
			Thread.sleep(50);
			out.addAll(page.drain());
		}
		map.ratio = 100;
		thread.join(2000);
		out.addAll(page.drain());
		assertEquals("OK keep Map1: {\"cityId\":131,\"cityName\":\"北京\",\"progress\":40}", out.get(0));
		assertEquals("OK Map1: {\"cityId\":131,\"cityName\":\"北京\",\"progress\":100}", out.get(out.size() - 1));
	}

	@Test
	public void popViewShowsThePointsTitleAndWhatItHas() throws Exception {
		Page page = Page.open();
		ViewGroup pop = (ViewGroup) new DefaultPopView().getPopView(page.activity, new JSONObject("{\"title\":\"Door\"}"));
		assertNotNull(pop.getBackground());
		assertEquals(1, pop.getChildCount());
		assertEquals("Door", ((TextView) pop.getChildAt(0)).getText().toString());
	}
}
