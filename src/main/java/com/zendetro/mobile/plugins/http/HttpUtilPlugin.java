/*
 * Cordova entry point that reads request settings from the JS argument array and runs
 * HttpUtil.postRequest. It returns the body through the success callback, or the exception message
 * through the error callback.
 */
package com.zendetro.mobile.plugins.http;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;

public class HttpUtilPlugin extends CordovaPlugin {

	private static final String LOGTAG = HttpUtilPlugin.class.getCanonicalName();

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {

		try {

			// Argument order is fixed: type, url, para, timeout, outEnc, inEnc, then an optional
			// encrypted key. The action name is never checked.
			int type = data.getInt(0);
			String url = data.getString(1);
			String para = data.getString(2);
			String timeout = data.getString(3);
			Boolean outEnc = data.getBoolean(4);
			Boolean inEnc = data.getBoolean(5);
			// If index 6 is missing, key stays null and no DesPlus decryption happens.
			String key = null;
			try {
				key = data.getString(6);
			} catch (Exception e) {
				// ignore
			}

			if (key != null) {
				DesPlus desPlus = new DesPlus(desKey);
				key = desPlus.decrypt(key);
			}

			String responseString = HttpUtil.postRequest(type, url, timeout, para, outEnc, inEnc, key);
			callbackContext.success(responseString);
		} catch (Exception e) {
			LOG.e(LOGTAG, e.getLocalizedMessage(), e);
			callbackContext.error(e.getLocalizedMessage());
			return true;
		}

		return true;
	}

	private String desKey = "DES_KEY_PLACEHOLDER";

}
