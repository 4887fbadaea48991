package com.zendetro.mobile.plugins.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands each received SMS to the pages that asked for it with UtilPlugin "intercepterSMS".
 * An option "from" keeps only messages whose sender ends with that number.
 */
public class SmsReceiver extends BroadcastReceiver {
	private final List<CallbackContext> callbacks = new ArrayList<CallbackContext>();
	private final List<JSONObject> options = new ArrayList<JSONObject>();

	public SmsReceiver(CallbackContext callbackContext, JSONObject option) {
		addCallback(callbackContext, option);
	}

	public void addCallback(CallbackContext callbackContext, JSONObject option) {
		callbacks.add(callbackContext);
		options.add(option);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || bundle.get("pdus") == null) {
			return;
		}
		String format = bundle.getString("format");
		StringBuilder body = new StringBuilder();
		String from = null;
		for (Object pdu : (Object[]) bundle.get("pdus")) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			from = sms.getOriginatingAddress();
			body.append(sms.getMessageBody());
		}
		for (int i = 0; i < callbacks.size(); i++) {
			String wanted = options.get(i).optString("from", "");
			if (wanted.length() > 0 && (from == null || !from.endsWith(wanted))) {
				continue;
			}
			try {
				JSONObject sms = new JSONObject();
				sms.put("from", from);
				sms.put("body", body.toString());
				PluginResult result = new PluginResult(PluginResult.Status.OK, sms);
				result.setKeepCallback(true);
				callbacks.get(i).sendPluginResult(result);
			} catch (JSONException e) {
				callbacks.get(i).error(e.getMessage());
			}
		}
	}
}
