package com.ralviria.pinganyun;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.gsm.SmsMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.Page;
import org.apache.cordova.Phone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the user, the page and the rest of the phone, for the launcher (-Dsteps) and the tests. Each
 * step acts, then lets the app run and starts the screens it asks for, as Android would:
 * ["Service","action",[args]] (the page calls a plugin), ["broadcast","intent.action",{extras}] (another
 * app or service sends it), ["start","pkg.SomeActivity",{extras}] (another app starts it), ["restart"]
 * (the user closes the app and opens it again), ["sql","insert ...;..."] (what earlier use left in the
 * app's database), ["contacts","name:number,..."], ["wifi","ssid[:capabilities],..."|"off", joined ssid],
 * ["sms",from,text] (a text message arrives), ["crop"] / ["crop",false] (the crop app the app asked
 * for returns its picture, or is cancelled), and on the top window (the latest dialog showing on a screen
 * not finished, else the newest screen not finished; views by id name or text): ["type",view,text],
 * ["click",view] (more gestures in Page.tap), ["item",list,position], ["pull",list] (pulls it down),
 * ["back"] (the Back key), ["wait",seconds], ["views"] (what the top window shows).
 * A screen that finishes is closed, and the phone turns when the top screen asks for it, as Android does.
 */
public class User {
	private Page page;
	private final long ms;
	private final List<Activity> screens = new ArrayList<Activity>();
	private final List<String> report = new ArrayList<String>();
	private Dialog reported;
	private final List<Activity> closed = new ArrayList<Activity>();
	private Intent crop;

	/** screen: the one already shown over the page, or null. */
	public User(Page page, long ms, Activity screen) {
		this.page = page;
		this.ms = ms;
		if (screen != null) {
			screens.add(screen);
		}
	}

	public void act(Object... step) throws Exception {
		act(new JSONArray(Arrays.asList(step)));
	}

	public void act(JSONArray step) throws Exception {
		String what = step.getString(0);
		if (what.equals("broadcast")) {
			RuntimeEnvironment.getApplication().sendBroadcast(intent(step.optJSONObject(2)).setAction(step.getString(1)));
		} else if (what.equals("start")) {
			open(intent(step.optJSONObject(2)).setClassName(page.activity, step.getString(1)));
		} else if (what.equals("restart")) {
			close(page.activity);
			page = Page.open();
			report.add("closed and started again: " + page.url());
		} else if (what.equals("sql")) {
			for (String sql : step.getString(1).split(";")) {
				DbUtil.execMySQL(sql);
			}
		} else if (what.equals("contacts")) {
			Phone.contacts(step.getString(1));
		} else if (what.equals("wifi")) {
			Phone.wifi(step.getString(1), step.optString(2, null));
		} else if (what.equals("sms")) {
			byte[] tpdu = SmsMessage.getDeliverPdu(null, step.getString(1), step.getString(2), System.currentTimeMillis()).encodedMessage;
			byte[] pdu = new byte[1 + tpdu.length]; // no service centre address, then the SMS-DELIVER
			System.arraycopy(tpdu, 0, pdu, 1, tpdu.length);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
					.putExtra("pdus", new Object[] { pdu }).putExtra("format", "3gpp"));
		} else if (what.equals("crop")) {
			Intent data = null;
			if (step.optBoolean(1, true)) {
				Bitmap pic = BitmapFactory.decodeStream(page.activity.getContentResolver().openInputStream(crop.getData()));
				data = new Intent().putExtra("data", Bitmap.createScaledBitmap(pic, crop.getIntExtra("outputX", pic.getWidth()),
						crop.getIntExtra("outputY", pic.getHeight()), true));
			}
			shadowOf(page.activity).receiveResult(crop, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		} else if (what.equals("back")) {
			View window = window();
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (what.equals("views")) {
			report.add(Page.views(window()).trim());
		} else if (what.equals("wait")) {
			Page.idle((long) (1000 * step.getDouble(1)));
		} else if (what.equals("click")) {
			Page.tap(window(), step.getString(1));
		} else if (what.equals("type")) {
			((TextView) find(step.getString(1))).setText(step.getString(2));
		} else if (what.equals("item")) {
			ListView list = (ListView) find(step.getString(1));
			int position = step.getInt(2);
			list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		} else if (what.equals("pull")) {
			View v = find(step.getString(1));
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 410, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 410, 0));
		} else {
			page.exec(what, step.getString(1), step.getJSONArray(2).toString());
		}
		follow();
	}

	/** Lets the app run, and starts each screen it asked for. */
	public void follow() throws Exception {
		Page.idle(ms);
		Intent started;
		while ((started = page.nextStarted()) != null) {
			open(started);
		}
		for (Activity screen : screens) {
			if (screen.isFinishing() && !screen.isDestroyed()) {
				close(screen);
				Page.idle(ms);
			}
		}
		if (Page.turn(top())) {
			Page.idle(ms);
		}
	}

	/** Android's steps for a screen that finished. */
	public static void close(Activity activity) {
		Instrumentation android = ShadowInstrumentation.getInstrumentation();
		android.callActivityOnPause(activity);
		android.callActivityOnStop(activity);
		android.callActivityOnDestroy(activity);
	}

	private void open(Intent started) throws Exception {
		report.add("started: " + started + " " + started.getExtras());
		if (started.getComponent() == null) {
			if ("com.android.camera.action.CROP".equals(started.getAction())) {
				crop = started; // the crop app, played by a "crop" step
			}
			return; // another app's screen: not here
		}
		if (started.getComponent().getClassName().equals(page.activity.getClass().getName())) {
			// singleTop and on top: Android hands the intent to the running activity
			new Instrumentation().callActivityOnNewIntent(page.activity, started);
		} else {
			Activity screen = Page.start(started);
			Page.showSurfaces(screen.getWindow().getDecorView());
			screens.add(screen);
		}
		Page.idle(ms);
		report.add(Page.views(top()).trim());
	}

	/** What the user saw since the last call: screens started and closed, toasts, a dialog, the page's lines. */
	public List<String> report() {
		List<String> out = new ArrayList<String>(report);
		report.clear();
		for (String toast : Page.toasts()) {
			out.add("toast: " + toast);
		}
		String names = "";
		for (Activity screen : screens) {
			if (screen.isFinishing() && !closed.contains(screen)) {
				closed.add(screen);
				names += " " + screen.getClass().getSimpleName();
			}
		}
		if (names.length() > 0) {
			out.add("closed:" + names);
		}
		Dialog d = Page.dialog();
		if (d != null && d != reported) {
			out.add("dialog:\n" + Page.views(d.getWindow().getDecorView()).trim());
		}
		reported = d;
		out.addAll(page.drain());
		return out;
	}

	/** The newest screen not finished (the page's activity when none is). */
	public Activity top() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).isFinishing()) {
				return screens.get(i);
			}
		}
		return page.activity;
	}

	private View window() {
		Dialog d = Page.dialog();
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** The view of the top window with this id name or text. */
	public View find(String name) {
		View v = Page.find(window(), name);
		if (v == null) {
			throw new IllegalStateException(name + " is not on the screen");
		}
		return v;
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
