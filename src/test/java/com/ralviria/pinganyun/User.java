package com.ralviria.pinganyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.Page;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the user on the native screens, for the launcher (-Dui) and the tests. Each step acts on
 * the top window (the latest dialog still showing, else the newest screen not finished), finding
 * views by id name or by text, then lets the app run and starts the screens it asks for, as
 * Android would: ["type", view, text], ["click", view], ["item", list, position], ["pull", list]
 * (pulls it down), ["back"], ["wait", seconds], ["wifi", {"air": [ssid, ...], "joined": ssid}] (the networks around
 * the phone and the one it is on, in Robolectric's WifiManager).
 */
public class User {
	private final Page page;
	private final long ms;
	private final List<Activity> screens = new ArrayList<Activity>();
	private final List<String> report = new ArrayList<String>();
	private Dialog reported;
	private final List<Activity> closed = new ArrayList<Activity>();
	private int toasts;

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
		if (what.equals("wifi")) {
			wifi(step.getJSONObject(1));
		} else if (what.equals("back")) {
			top().onBackPressed();
		} else if (what.equals("wait")) {
			Page.idle((long) (1000 * step.getDouble(1)));
		} else {
			View v = find(step.getString(1));
			if (what.equals("type")) {
				((TextView) v).setText(step.getString(2));
			} else if (what.equals("click")) {
				v.performClick();
			} else if (what.equals("item")) {
				ListView list = (ListView) v;
				int position = step.getInt(2);
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
			} else if (what.equals("pull")) {
				long t = SystemClock.uptimeMillis();
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 410, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 410, 0));
			}
		}
		follow();
	}

	/** Lets the app run, and starts each screen it asked for. */
	public void follow() throws Exception {
		Page.idle(ms);
		Intent started;
		while ((started = page.nextStarted()) != null) {
			report.add("started: " + started.getComponent().getClassName() + " " + started.getExtras());
			screens.add(Page.start(started));
			Page.idle(ms);
			report.add(Page.views(top()).trim());
		}
	}

	/** What the user saw since the last call: screens started and closed, a toast, a dialog, the page's lines. */
	public List<String> report() {
		List<String> out = new ArrayList<String>(report);
		report.clear();
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.add("toast: " + ShadowToast.getTextOfLatestToast());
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
		Dialog d = dialog();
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

	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The view of the top window with this id name or text. */
	public View find(String name) {
		Dialog d = dialog();
		View v = find(d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView(), name);
		if (v == null) {
			throw new IllegalStateException(name + " is not on the screen");
		}
		return v;
	}

	private static View find(View v, String name) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		try {
			if (v.getId() != View.NO_ID && name.equals(v.getResources().getResourceEntryName(v.getId()))) {
				return v;
			}
		} catch (Exception e) {
			// an id with no name
		}
		if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Sets the networks around the phone and the one it is on: {"air": [ssid, ...], "joined": ssid}. */
	public static void wifi(JSONObject radio) throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		JSONArray air = radio.getJSONArray("air");
		List<ScanResult> results = new ArrayList<ScanResult>();
		WifiInfo info = ShadowWifiInfo.newInstance();
		for (int i = 0; i < air.length(); i++) {
			results.add(ShadowScanResult.newInstance(air.getString(i), "02:00:00:00:00:0" + i, "[ESS]", -50, 2412));
			if (air.getString(i).equals(radio.optString("joined"))) {
				shadowOf(info).setSSID(air.getString(i));
				shadowOf(info).setNetworkId(i);
			}
		}
		shadowOf(wifi).setScanResults(results);
		shadowOf(wifi).setConnectionInfo(info);
	}
}
