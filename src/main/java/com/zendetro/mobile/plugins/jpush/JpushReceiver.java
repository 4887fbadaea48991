/*
 * Receives JPush broadcasts and forwards them to the page. Registration, unregistration,
 * custom-message and notification-received events each become a call to the JavaScript function
 * jpushReceiverCallback, with single-quoted, escaped arguments. These calls go through the
 * CordovaActivity while the activity reference is set. An opened notification instead starts the
 * main activity named at construction, passing id, content and extra as intent extras. clear,
 * called by the plugin's onDestroy, cuts the activity link so later events are only logged.
 */
package com.zendetro.mobile.plugins.jpush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.apache.cordova.CordovaActivity;

public class JpushReceiver extends BroadcastReceiver {

	private static final String TAG = "JpushReceiver";
	private JpushPlugin plugin;
	private Activity activity;
	private String jsFunction;
	private String appPackageName;
	private String mainActivity;

	/**
	 * ppn and act are the package and class of the activity started when a notification is opened.
	 * activity must be a CordovaActivity, since each callback casts it.
	 */
	public JpushReceiver(JpushPlugin plugin, Activity activity, String ppn, String act) {
		this.plugin = plugin;
		this.activity = activity;
		this.appPackageName = ppn;
		this.mainActivity = act;
		jsFunction = "jpushReceiverCallback";
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Each branch compares the intent action with a JPushInterface constant; actions that
		// match none are only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
			if (activity != null) {
				StringBuffer sb = new StringBuffer(jsFunction);
				sb.append("(").append("'").append(escapeJs("接收Registration Id : " + regId)).append("');");
				CordovaActivity gap = (CordovaActivity) activity;
				gap.sendJavascript(sb.toString());
			}
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
			if (activity != null) {
				StringBuffer sb = new StringBuffer(jsFunction);
				sb.append("(").append("'").append(escapeJs("接收UnRegistration Id : " + regId)).append("');");
				CordovaActivity gap = (CordovaActivity) activity;
				gap.sendJavascript(sb.toString());
			}
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
			if (activity != null) {
				StringBuffer sb = new StringBuffer(jsFunction);
				sb.append("(").append("'").append(escapeJs("接收UnRegistration Id : " + regId)).append("');");
				CordovaActivity gap = (CordovaActivity) activity;
				gap.sendJavascript(sb.toString());
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			if (activity != null) {
				// getInt returns 0 when the intent carries no notification id.
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				StringBuffer sb = new StringBuffer(jsFunction);
				sb.append("(").append("'").append(notifactionId).append("',").append("'")
						.append(escapeJs(bundle.getString(JPushInterface.EXTRA_MESSAGE))).append("');");
				CordovaActivity gap = (CordovaActivity) activity;
				gap.sendJavascript(sb.toString());
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String notificationContent = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId + "  " + notificationContent);
			if (activity != null) {
				// Builds, for example, jpushReceiverCallback('5','Hi','null') for id 5, content Hi
				// and no extra, since escapeJs turns null into the text null.
				StringBuffer sb = new StringBuffer(jsFunction);
				sb.append("(").append("'").append(notifactionId).append("',").append("'")
						.append(escapeJs(notificationContent)).append("',").append("'").append(escapeJs(extra))
						.append("');");
				CordovaActivity gap = (CordovaActivity) activity;
				gap.sendJavascript(sb.toString());
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String notificationContent = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d(TAG, "打开通知: " + notifactionId + "  " + notificationContent);
			// This branch runs even after clear, because it needs no activity reference.
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
			// non-activity context.
			Intent newIntent = new Intent();
			newIntent.setClassName(appPackageName, mainActivity);
			newIntent.putExtra("notificationId", notifactionId);
			newIntent.putExtra("notificationContent", notificationContent);
			newIntent.putExtra("extra", extra);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(newIntent);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// Backslashes are doubled first, so the backslashes added for quotes and newlines are not
		// doubled again. For example, it's becomes it\'s, and null becomes the text null.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
				.replace("\r", "\\r");
	}

	public void clear() {
		this.activity = null;
		plugin = null;
	}

	/**
	 * The notification id is read with getInt because onReceive treats it as an int; every other
	 * key is read as a string.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
