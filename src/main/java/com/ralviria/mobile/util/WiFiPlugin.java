/*
 * Cordova plugin whose "queryWifi" action returns WifiManager's current scan results as a JSON
 * array. Each network becomes one object with BSSID, frequency, level, SSID and a numeric code for
 * its encryption. Any other action gets ERROR.
 */
package com.ralviria.mobile.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 扫描所有的WiFi */
public class WiFiPlugin extends CordovaPlugin{
	/**
	 * Set on every call to the application context and shared by all instances, since it is
	 * static.
	 */
	public static Context context;

	@SuppressLint("NewApi")
	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		context = cordova.getActivity().getApplicationContext();
		PluginResult result = null;
		if ("queryWifi".equals(action)) {
			WifiManager wifimanager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Disabled Wi-Fi is reported as an OK result carrying the string
			// "WIFI_STATE_DISABLED", not as an error.
			if (wifimanager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) { // 判断wifi是否开启
				result = new PluginResult(PluginResult.Status.OK, "WIFI_STATE_DISABLED");
				callbackContext.sendPluginResult(result);
			}
			// Reads the results the system already holds; no new scan is started here.
			List<ScanResult> list = wifimanager.getScanResults();
			JSONArray jsonArray = new JSONArray();
			for (ScanResult scanResult : list) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("BSSID", scanResult.BSSID);
					jsonObject.put("frequency", scanResult.frequency);
					jsonObject.put("level", scanResult.level);
					// Codes: empty string 0, WEP 1, both WPA-PSK and WPA2-PSK 3, only WPA-PSK 2,
					// only WPA2-PSK 4, anything else 5. For example,
					// "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives 3, "[WPA2-PSK-CCMP][ESS]" gives 4
					// and "[ESS]" gives 5. WEP is tested first, so it wins over WPA.
					if (scanResult.capabilities.isEmpty()) {			//无加密
						jsonObject.put("capabilities", "0");
					}else if (scanResult.capabilities.contains("WEP")) {	//WEP加密
						jsonObject.put("capabilities", "1");					
					}else {
						boolean isWPA = scanResult.capabilities.contains("WPA-PSK");		//WPA
						boolean isWPA2 = scanResult.capabilities.contains("WPA2-PSK");		//WPA2
						if (isWPA || isWPA2) {
							if (isWPA && isWPA2) {
								jsonObject.put("capabilities", "3");		//WPA和WPA2都支持					
							}else if (isWPA) {
								jsonObject.put("capabilities", "2");		//仅WPA加密
							}else {
								jsonObject.put("capabilities", "4");		//仅WPA2加密
							}
						}else {
							jsonObject.put("capabilities", "5");			//其他加密方式
						}
					}
					jsonObject.put("SSID", scanResult.SSID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jsonObject);
			}
			result = new PluginResult(PluginResult.Status.OK, jsonArray);
		}
		// Reached only for actions other than "queryWifi", which leave result null.
		if (result == null) {
			result = new PluginResult(PluginResult.Status.ERROR);
		}
		callbackContext.sendPluginResult(result);
		return true;
	}

}
