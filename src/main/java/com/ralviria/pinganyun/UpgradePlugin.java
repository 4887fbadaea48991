/*
 * Cordova plugin that asks the web service to run its "upgradeDevVersion" operation for one
 * device. Every action is acknowledged with OK at once. A background thread then builds the
 * request from account, login session and device ID and calls the service through WsUtil. The
 * outcome reaches the page later as a call to upgradeDevResult(deviceId, code), where -1 means no
 * response or an error.
 */
package com.ralviria.pinganyun;

import android.app.Activity;
import android.util.Log;

import com.ralviria.mobile.util.WsUtil;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePlugin extends CordovaPlugin {

	Activity activity;

	private String TAG = UpgradePlugin.class.getCanonicalName();

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		activity = cordova.getActivity();
		// The acknowledgement goes first: the thread's outcome may be ready at once (nothing listens).
		PluginResult result = new PluginResult(PluginResult.Status.OK);
		callbackContext.sendPluginResult(result);
		// Fewer than three arguments throw here; the error is only printed, no thread starts, and
		// the page gets no upgradeDevResult call.
		try {
			UpgradeDevRunnable upgradeDevRunn = new UpgradeDevRunnable();
			upgradeDevRunn.account = data.getString(0);
			upgradeDevRunn.loginsession = data.getString(1);
			upgradeDevRunn.did = data.getString(2);
			new Thread(upgradeDevRunn).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	class UpgradeDevRunnable implements Runnable {

		public String account;
		public String loginsession;
		public String did;
		@Override
		public void run() {
			try {
				JSONObject param = new JSONObject();
				
				// Each field uses the {"value","type"} layout that SimpleParamConverter reads.
				JSONObject accountObj = new JSONObject();
				accountObj.put("value", this.account);
				accountObj.put("type", "string");
				
				JSONObject loginSessionObj = new JSONObject();
				loginSessionObj.put("value", this.loginsession);
				loginSessionObj.put("type", "string");
				
				
				JSONObject dIdObj = new JSONObject();
				dIdObj.put("value", this.did);
				dIdObj.put("type", "string");
				
				JSONObject upgrade = new JSONObject();
				upgrade.put("Account", accountObj);
				upgrade.put("LoginSession", loginSessionObj);
				upgrade.put("DevID", dIdObj);
				
				param.put("upgradeDevVersionReq", upgrade);
				
				Map<String, Object> resData = WsUtil.callWs(WsUtil.serviceURL, WsUtil.nameSpace,
						"upgradeDevVersion", 110, param, "");
				if(resData!=null){
					Map<?,?> bodyMap = (Map<?,?>)resData.get("Body");
					Map<?,?> qryOrgMap = (Map<?,?>)bodyMap.get("upgradeDevVersionRes");
					// A missing Body, response or Result entry throws here and is reported as -1
					// by the catch below.
					int res = Integer.valueOf(qryOrgMap.get("Result").toString());
					// JSONObject.quote makes the ID a JS string literal, e.g. ID ab1 with Result 0
					// runs upgradeDevResult("ab1",0).
					MainActivity.mainActivity.sendJavascript("upgradeDevResult("+JSONObject.quote(this.did)+","+res+")");
				}else{
					MainActivity.mainActivity.sendJavascript("upgradeDevResult("+JSONObject.quote(this.did)+",-1)");
				}
			} catch (Exception e) {
				MainActivity.mainActivity.sendJavascript("upgradeDevResult("+JSONObject.quote(this.did)+",-1)");
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}

	}
}
