package com.ralviria.pinganyun;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.Page;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would and plays its page:
 * mvn -q test -Dtest=Launch [-Dservice=UtilPlugin -Daction=startActivity -Dargs='[...]' -Dseconds=3]
 * and then the user's steps on the screens: -Dui='[["type","view","text"],["click","view"],...]' (see User).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() throws Exception {
		Page page = Page.open();
		System.out.println("loaded: " + page.url());
		String service = System.getProperty("service");
		if (service == null) {
			return;
		}
		long ms = (long) (1000 * Double.parseDouble(System.getProperty("seconds", "3")));
		page.exec(service, System.getProperty("action", ""), System.getProperty("args", "[]"));
		Intent started = page.nextStarted();
		Activity screen = null;
		if (started != null && started.getComponent() != null) {
			System.out.println("started: " + started.getComponent().getClassName() + " " + started.getExtras());
			screen = Page.start(started);
		}
		Page.idle(ms);
		for (String line : page.drain()) {
			System.out.println(line);
		}
		if (screen != null) {
			System.out.print(Page.views(screen));
		}
		JSONArray ui = new JSONArray(System.getProperty("ui", "[]"));
		User user = new User(page, ms, screen);
		for (int i = 0; i < ui.length(); i++) {
			System.out.println("> " + ui.get(i));
			user.act(ui.getJSONArray(i));
			for (String line : user.report()) {
				System.out.println(line);
			}
		}
	}
}
