package com.ralviria.pinganyun;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user would and plays its page:
 * mvn -q test -Dtest=Launch [-Dservice=UtilPlugin -Daction=startActivity -Dargs='[...]' -Dseconds=3]
 * [-Dbefore='Service action [args]'] [-Dclicks=view_id,view_id]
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
		String before = System.getProperty("before");
		if (before != null) {
			// A call the page makes first, "Service action [args]" (e.g. the camera list before its playback).
			String[] call = before.split(" ", 3);
			page.exec(call[0], call[1], call[2]);
			Page.idle(ms);
		}
		page.exec(service, System.getProperty("action", ""), System.getProperty("args", "[]"));
		Intent started = page.nextStarted();
		Activity screen = null;
		if (started != null && started.getComponent() != null) {
			System.out.println("started: " + started.getComponent().getClassName() + " " + started.getExtras());
			screen = Page.start(started);
		}
		Page.idle(ms);
		String clicks = System.getProperty("clicks");
		for (String id : clicks == null || screen == null ? new String[0] : clicks.split(",")) {
			// The user taps these views of the screen one after another, -Dseconds apart.
			System.out.println("click: " + id);
			int toasts = ShadowToast.shownToastCount();
			screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).performClick();
			Page.idle(ms);
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		for (String line : page.drain()) {
			System.out.println(line);
		}
		if (screen != null) {
			System.out.print(Page.views(screen));
		}
	}
}
