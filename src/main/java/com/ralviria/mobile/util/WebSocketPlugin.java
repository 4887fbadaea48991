/*
 * Cordova plugin that, for any action, broadcasts an intent with action "WebSocketCService",
 * carrying the account and login session from the first two arguments as extras "Account" and
 * "Loginsession".
 */
package com.ralviria.mobile.util;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/** 通过广播调用WebSocketService插件 */
public class WebSocketPlugin extends CordovaPlugin {
	//创建相关联的Activity对象
	Activity activity;
	
	private String TAG=WebSocketPlugin.class.getCanonicalName();

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		try {
			// 获取当前上下文对象
			activity = this.cordova.getActivity();
			// 发送广播
			Intent i = new Intent();
			i.setAction("WebSocketCService");
			// setPackage limits delivery to receivers in this app's own package.
			i.setPackage(activity.getPackageName());
			i.putExtra("Account", data.getString(0));
			i.putExtra("Loginsession", data.getString(1));
			activity.sendBroadcast(i);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

}
