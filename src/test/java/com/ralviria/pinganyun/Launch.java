package com.ralviria.pinganyun;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import java.util.Iterator;

import org.apache.cordova.Page;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would and plays its page:
 * mvn -q test -Dtest=Launch [-Dservice=UtilPlugin -Daction=startActivity -Dargs='[...]' -Dseconds=3]
 * [-Dthen=action: a second call to the same service, with no arguments, after those seconds;
 *  -Drestart=true: the user closes the app and opens it again first, and it runs those seconds]
 * or, for several steps in a row: -Dsteps='[["Service","action",[args]], ["broadcast","intent.action",{extras}],
 * ["start","pkg.SomeActivity",{extras}]]' (each step runs -Dseconds, default 1).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() throws Exception {
		Page page = Page.open();
		System.out.println("loaded: " + page.url());
		if (System.getProperty("steps") != null) {
			steps(page, new JSONArray(System.getProperty("steps")), (long) (1000 * Double.parseDouble(System.getProperty("seconds", "1"))));
			return;
		}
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

	/** Calls plugins, sends broadcasts (as an outside service would) and starts activities (as another app would). */
	private static void steps(Page page, JSONArray steps, long ms) throws Exception {
		for (int i = 0; i < steps.length(); i++) {
			JSONArray step = steps.getJSONArray(i);
			String what = step.getString(0);
			Intent intent = new Intent();
			JSONObject extras = step.optJSONObject(2);
			for (Iterator<String> keys = extras == null ? null : extras.keys(); keys != null && keys.hasNext();) {
				String key = keys.next();
				Object value = extras.get(key);
				if (value instanceof Integer) {
					intent.putExtra(key, (Integer) value);
				} else if (value instanceof Boolean) {
					intent.putExtra(key, (Boolean) value);
				} else {
					intent.putExtra(key, value.toString());
				}
			}
			System.out.println("> " + step);
			Intent started = null;
			if ("broadcast".equals(what)) {
				RuntimeEnvironment.getApplication().sendBroadcast(intent.setAction(step.getString(1)));
			} else if ("start".equals(what)) {
				started = intent.setClassName(page.activity, step.getString(1));
			} else {
				page.exec(what, step.getString(1), step.getJSONArray(2).toString());
			}
			Page.idle(ms);
			while (started != null || (started = page.nextStarted()) != null) {
				System.out.println("started: " + started + " " + started.getExtras());
				if (started.getComponent() == null) {
					// another app's screen: not here
				} else if (started.getComponent().getClassName().equals(page.activity.getClass().getName())) {
					// singleTop and on top: Android hands the intent to the running activity
					new Instrumentation().callActivityOnNewIntent(page.activity, started);
				} else {
					Activity screen = Page.start(started);
					Page.idle(ms);
					System.out.print(Page.views(screen));
				}
				started = null;
				Page.idle(ms);
			}
			for (String line : page.drain()) {
				System.out.println(line);
			}
		}
	}
}
