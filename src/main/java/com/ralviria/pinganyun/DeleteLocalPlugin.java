/*
 * Cordova plugin that handles the delete action, where args[0] is either an array of file paths or
 * an array whose first entry is all. For paths, each matching device_file row is deleted on the
 * calling thread, and the same paths are then passed to WsUtil.delLocalImage and
 * WsUtil.delLocalVedio on the UI thread. For all, both the table wipe and WsUtil.delLoaclAllFiles
 * run on the UI thread. OK is sent as soon as the work is posted, before the UI-thread runnable
 * has run.
 */
package com.ralviria.pinganyun;

import android.app.Activity;
import android.util.Log;

import com.ralviria.mobile.util.WsUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class DeleteLocalPlugin extends CordovaPlugin{
	
	private String[] files;
	private JSONArray jsonArrayFiles;
	JSONArray strArray;
	Activity activity;
	boolean deleteRequested = false;
	boolean filesDeleted = false;
	boolean flag3 = false;
	/**
	 * 当js代码request plugin的时候execute将被调用，执行该request的主要入口点；
	 * 始终返回 true
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		activity = this.cordova.getActivity();
		PluginResult result = null;
		 try {
			strArray = args.getJSONArray(0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}  
		if (action.equals("delete")) {
			try {
				// Only the first entry is checked, after trimming. For example, [" all "] wipes
				// everything, while ["a","all"] deletes just the paths a and all.
				if (!strArray.getString(0).trim().equals("all")) {
					files = new String[strArray.length()];
					for (int i = 0; i < strArray.length(); i++) {
						files[i] = strArray.getString(i);
						DbUtil.delFileByFilePath(files[i]);
					}
					deleteRequested = true;
					final String[] delFiles = files;
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							WsUtil.delLocalImage(delFiles);
							WsUtil.delLocalVedio(delFiles);
							filesDeleted = true;
						}
					});
				} else {
					Log.d("delete", "B");
					deleteRequested = true;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DbUtil.delAllFiles();
							WsUtil.delLoaclAllFiles();
							// These flags are set inside the runnable; deleteRequested is also set before
							// the runnable is posted, so execute sees it.
							deleteRequested = true;
							filesDeleted = true;
						}
					});
				}
				if (deleteRequested) {
					result = new PluginResult(PluginResult.Status.OK);
					Log.d("delete", "ok");
				}
			} catch (Exception e) {
				result = new PluginResult(PluginResult.Status.ERROR, e.getLocalizedMessage());
			}
		} 
		// result stays null when the action is not "delete".
		callbackContext.sendPluginResult(result);
		return true;
	}
}
