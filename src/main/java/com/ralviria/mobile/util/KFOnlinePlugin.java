/*
 * Cordova plugin that passes calls to KFAPIs. "setTagname" sets a nickname from the first
 * argument, and any other action opens the chat screen.
 */
package com.ralviria.mobile.util;

import android.app.Activity;

import com.zaltetro.lib.interfaces.KFAPIs;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class KFOnlinePlugin extends CordovaPlugin {
	//创建相关联的Activity对象
	Activity activity;
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		// The activity is read again on every call.
		activity = cordova.getActivity();
		if (action.equals("setTagname")) {//用于根据客户不同的标识动态设定不同的昵称
			try {
				KFAPIs.setTagNickname(data.getString(0), activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			//打开客服会话界面
			try {
				KFAPIs.startChat(activity, "YOUR_KEFU_WORKGROUP", "在线客服", null, false, 0, null, null, false, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	} 
}
