/*
 * Cordova plugin that routes JavaScript calls to DbUtil: deleting files, reporting this month's
 * data use in MB, and running queries for system messages or typed records. execute catches every
 * exception and sends exactly one result per call, OK with the payload or ERROR with the
 * exception's message. It returns true for any action.
 */
package com.ralviria.mobile.util;

import android.util.Log;

import com.ralviria.pinganyun.DbUtil;

import java.io.File;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 查询数据库插件 */
public class DbPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        PluginResult result = null;
        try {
            if (action.equals("delFiles")) {
            	// Each array item is a path. The file is deleted if it exists, and DbUtil.delFile
            	// is then called with the path and the file name even when no file was there.
            	int length = data.length();
            	for (int x = 0; x < length; x ++) {
            		String filePath = data.getString(x);
            		File f = new File(filePath);
            		if (f.exists()) {
            			f.delete();
            		}
            		DbUtil.delFile(filePath,f.getName());
            	}
            	result = new PluginResult(PluginResult.Status.OK);
            } else if (action.equals("dataFlowWarn")) {
            	// The map's "dataflow" entry must be a Double. Any other type, or a missing entry,
            	// throws in the cast or the unboxing, and the catch sends ERROR.
            	Map<String, Object> map = DbUtil.queryDataFlowCurrMonth(0);
            	result = new PluginResult(PluginResult.Status.OK, toMBSize((Double)map.get("dataflow")).toString());
            } else {
            	// For any other action the action name is ignored; the first argument picks the
            	// query.
            	String type = data.getString(0);
            	if (type.equals("sysMsgList")) {
            		String account = data.getString(1);
            		Log.i("LISE","-------------------account---"+account);
            		JSONArray jsonAry = DbUtil.querySysMsgList(account);
            		result = new PluginResult(PluginResult.Status.OK, jsonAry);
            	} else {
            		String deviceId = null;
            		// The device id is optional and stays null when only the type is passed.
            		if (data.length() > 1) {
            			deviceId = data.getString(1);
                    }
            		JSONObject json = DbUtil.query(type, deviceId);
            		result = new PluginResult(PluginResult.Status.OK, json);
            	}
            }
            callbackContext.sendPluginResult(result);
        } catch (Exception e) {
            result = new PluginResult(PluginResult.Status.ERROR, e.getLocalizedMessage());
            callbackContext.sendPluginResult(result);
        }
        return true;
    }

    /** 字节数转换为MB，保留两位小数 */
    private Double toMBSize(Double Bsize) {
        // Divides by 1,048,576 and rounds to two decimals. For example, 1,234,567 bytes gives
        // 1.17737 MB, times 100 is 117.737, which rounds to 118, and the result is 1.18.
        Double  sizeM = Bsize / (1024.0*1024.0);
        return Math.round(sizeM* 100) / 100.0;
    }
}
