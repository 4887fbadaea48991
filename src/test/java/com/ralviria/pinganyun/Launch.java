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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Starts the app as a user would and plays its page:
 * mvn -q test -Dtest=Launch [-Dservice=UtilPlugin -Daction=startActivity -Dargs='[...]'] [-Dseconds=3]
 * or, for several steps in a row, -Dsteps='[step, ...]', each step one of
 * ["Service","action",[args]] (the page calls a plugin), ["broadcast","intent.action",{extras}] (another
 * app or service sends it), ["start","pkg.SomeActivity",{extras}] (another app starts it), ["click","view_id"]
 * (the user taps a view of the screen shown last; "long:view_id" holds it, "item:n" picks item n of the
 * dialog last shown; more in Page.tap), ["views"] (the screen's views now) and ["restart"] (the user closes
 * the app and opens it again). Each step runs -Dseconds; what it printed follows it. A screen that
 * finishes is closed, as Android does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private Page page;
	private Activity screen;
	private long ms;

	@Test
	public void run() throws Exception {
		Page.phone();
		page = Page.open();
		System.out.println("loaded: " + page.url());
		ms = (long) (1000 * Double.parseDouble(System.getProperty("seconds", "3")));
		JSONArray steps = new JSONArray(System.getProperty("steps", "[]"));
		if (System.getProperty("service") != null) {
			steps.put(new JSONArray().put(System.getProperty("service")).put(System.getProperty("action", ""))
					.put(new JSONArray(System.getProperty("args", "[]"))));
		}
		for (int i = 0; i < steps.length(); i++) {
			step(steps.getJSONArray(i));
		}
	}

	private void step(JSONArray step) throws Exception {
		String what = step.getString(0);
		System.out.println("> " + step);
		Intent started = null;
		if ("broadcast".equals(what)) {
			RuntimeEnvironment.getApplication().sendBroadcast(intent(step.optJSONObject(2)).setAction(step.getString(1)));
		} else if ("start".equals(what)) {
			started = intent(step.optJSONObject(2)).setClassName(page.activity, step.getString(1));
		} else if ("click".equals(what)) {
			Page.tap(screen, step.getString(1));
		} else if ("views".equals(what)) {
			System.out.print(Page.views(screen));
		} else if ("restart".equals(what)) {
			close(page.activity);
			page = Page.open();
			System.out.println("closed and started again: " + page.url());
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
				screen = Page.start(started);
				Page.showSurfaces(screen.getWindow().getDecorView());
				Page.idle(ms);
				System.out.print(Page.views(screen));
			}
			started = null;
			Page.idle(ms);
		}
		if (screen != null && screen.isFinishing() && !screen.isDestroyed()) {
			System.out.println("closed: " + screen.getClass().getName());
			close(screen);
			Page.idle(ms);
		}
		for (String toast : Page.toasts()) {
			System.out.println("toast: " + toast);
		}
		for (String line : page.drain()) {
			System.out.println(line);
		}
	}

	private static void close(Activity activity) {
		Instrumentation android = ShadowInstrumentation.getInstrumentation();
		android.callActivityOnPause(activity);
		android.callActivityOnStop(activity);
		android.callActivityOnDestroy(activity);
	}

	private static Intent intent(JSONObject extras) throws Exception {
		Intent intent = new Intent();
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
		return intent;
	}
}
