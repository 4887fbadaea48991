package com.ralviria.pinganyun;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would and plays its page:
 * mvn -q test -Dtest=Launch [-Dservice=UtilPlugin -Daction=startActivity -Dargs='[...]' -Dseconds=3]
 * [-Dtaps=view_id,long:view_id,item:1,...] (the user's taps on the started screen, -Dseconds apart)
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
			Page.showSurfaces(screen.getWindow().getDecorView());
		}
		Page.idle(ms);
		print(page);
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (screen != null && tap.length() > 0) {
				System.out.println("tap " + tap);
				Page.tap(screen, tap);
				Page.idle(ms);
				print(page);
			}
		}
		if (screen != null) {
			System.out.print(Page.views(screen));
		}
	}

	private static void print(Page page) {
		for (String line : page.drain()) {
			System.out.println(line);
		}
		for (String toast : Page.toasts()) {
			System.out.println("toast: " + toast);
		}
	}
}
