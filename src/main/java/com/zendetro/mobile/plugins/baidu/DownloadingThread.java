/*
 * Reports a BaiduMapHandler's progress to a Cordova callback. The thread polls the handler's ratio
 * every loop milliseconds and sends its cityId, cityName and ratio as kept-alive OK results, then
 * one last result once ratio reaches 100.
 */
package com.zendetro.mobile.plugins.baidu;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class DownloadingThread extends Thread {

	int loop = 2000;
	CallbackContext callbackContext;
	BaiduMapHandler baiduMapHandler;

	public DownloadingThread(BaiduMapHandler baiduMapHandler) {
		this.baiduMapHandler = baiduMapHandler;
	}

	/**
	 * setCallbackContext must be called before start, since every report dereferences
	 * callbackContext. The first report comes only after one full sleep.
	 */
	public void run() {
		try {
			while (this.baiduMapHandler.ratio < 100) {
				Thread.sleep(loop);
				JSONObject result = new JSONObject();
				result.put("cityId", this.baiduMapHandler.cityId);
				result.put("cityName", this.baiduMapHandler.cityName);
				result.put("progress", this.baiduMapHandler.ratio);
				PluginResult pluginResult = new PluginResult(
						PluginResult.Status.OK, result);
				pluginResult.setKeepCallback(true);
				callbackContext.sendPluginResult(pluginResult);
			}
			// Only an exact 100 sends the closing result with keepCallback false, which ends the
			// JS callback; a ratio above 100 leaves the loop without it. Any exception, including
			// interruption, ends the thread silently.
			if (this.baiduMapHandler.ratio == 100) {
				JSONObject result = new JSONObject();
				result.put("cityId", this.baiduMapHandler.cityId);
				result.put("cityName",  this.baiduMapHandler.cityName);
				result.put("progress", this.baiduMapHandler.ratio);
				PluginResult pluginResult = new PluginResult(
						PluginResult.Status.OK, result);
				pluginResult.setKeepCallback(false);
				callbackContext.sendPluginResult(pluginResult);
			}
		} catch (Exception e) {
		}
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;

	}
}
