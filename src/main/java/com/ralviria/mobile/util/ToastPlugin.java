/*
 * Cordova plugin that, for any action, shows its first argument as a long toast over the current
 * activity.
 */
package com.ralviria.mobile.util;

import android.app.Activity;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/** Toast插件 */
public class ToastPlugin extends CordovaPlugin {
	//创建相关联的Activity对象
	Activity activity;

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		activity = cordova.getActivity();
		// A missing first argument makes getString throw JSONException out of execute. On success
		// no result is sent to the callback.
		String text = data.getString(0);
		if (text != null) {
			Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
		}
		return true;
	} 
}
