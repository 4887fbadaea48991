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
 * mvn -q test -Dtest=Launch [-Dservice=UtilPlugin -Daction=startActivity -Dargs='[...]' -Dseconds=3 -Dclicks=id1,id2]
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
		String clicks = System.getProperty("clicks");
		if (screen != null && clicks != null) {
			for (String name : clicks.split(",")) {
				System.out.println("click " + name);
				screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName())).performClick();
				Page.idle(ms);
				if (ShadowToast.getTextOfLatestToast() != null) {
					System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				}
			}
		}
		for (String line : page.drain()) {
			System.out.println(line);
		}
		if (screen != null) {
			System.out.print(Page.views(screen));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
