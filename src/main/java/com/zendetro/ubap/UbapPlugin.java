/*
 * Cordova bridge that maps JavaScript actions onto UbapAgent's page and event calls and answers
 * findReport with every stored record as a JSON array.
 */
package com.zendetro.ubap;

import com.google.gson.Gson;
import com.zendetro.ubap.model.ReportData;
import com.zendetro.ubap.model.ReportDataDao;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UbapPlugin extends CordovaPlugin {

	private ReportDataDao reportDataDao;
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		// The DAO is created lazily on the first call and kept for the plugin's lifetime;
		// UbapAgent itself still needs updateOnlineConfig.
		if(reportDataDao == null) {
			this.reportDataDao = new ReportDataDao(cordova.getActivity());
		}
		if ("enterPage".equals(action)) {
			// getString(0) throws JSONException when the argument is missing, and that exception
			// propagates to Cordova.
			String pageCode = data.getString(0);
			UbapAgent.enterPage(pageCode);
			callbackContext.success();
		} else if ("leavePage".equals(action)) {
			UbapAgent.leavePage();
			callbackContext.success();
		} else if("startEvent".equals(action)) {
			String eventCode = data.getString(0);
			UbapAgent.startEvent(eventCode);
			callbackContext.success();
		} else if("endEvent".equals(action)) {
			UbapAgent.endEvent();
			callbackContext.success();
		} else if("triggerEvent".equals(action)) {
			String eventCode = data.getString(0);
			UbapAgent.triggerEvent(eventCode);
			callbackContext.success();
		} else if("findReport".equals(action)) {
			List<ReportData> reports = reportDataDao.getAll(-1);
			JSONArray array = new JSONArray();
			Gson gson = new Gson();
			for(ReportData report : reports) {
				// Each record passes through Gson and then org.json, so the callback receives
				// objects rather than strings.
				String jsonStr = gson.toJson(report);
				JSONObject json = new JSONObject(jsonStr);
				array.put(json);
			}
			callbackContext.success(array);
			return true;
		}
		// Unknown actions also return true and receive no callback.
		return true;
	}

}
