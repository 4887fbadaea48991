package com.ralviria.pinganyun;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Starts the app as a user would and plays its page:
 * mvn -q test -Dtest=Launch [-Dservice=UtilPlugin -Daction=startActivity -Dargs='[...]' -Dseconds=3]
 * [-Dthen=action: a second call to the same service, with no arguments, after those seconds;
 *  -Drestart=true: the user closes the app and opens it again first, and it runs those seconds]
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
		String then = System.getProperty("then");
		if (then != null) {
			if (Boolean.getBoolean("restart")) {
				Instrumentation android = ShadowInstrumentation.getInstrumentation();
				android.callActivityOnPause(page.activity);
				android.callActivityOnStop(page.activity);
				android.callActivityOnDestroy(page.activity);
				page = Page.open();
				System.out.println("closed and started again: " + page.url());
				Page.idle(ms);
			}
			page.exec(service, then, "[]");
			for (String line : page.drain()) {
				System.out.println(line);
			}
		}
	}
}
