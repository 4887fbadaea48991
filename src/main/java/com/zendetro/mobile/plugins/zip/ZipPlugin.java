/*
 * A Cordova plugin that handles two actions, "zip" and "unzip". Each runs on the Cordova thread
 * pool, so execute returns at once and the result reaches JavaScript later through the callback.
 * Argument 1 is the destination for both actions. Argument 0 is a JSON array of source paths for
 * zip, or the archive path for unzip.
 */
package com.zendetro.mobile.plugins.zip;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ZipPlugin extends CordovaPlugin {

	private static final String LOG_TAG = ZipPlugin.class.getCanonicalName();

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		// Argument 1 is read before the action is checked, so a call without it throws
		// JSONException for every action, including unknown ones.
		final String dst = args.getString(1);
		if("zip".equals(action)){
			final JSONArray src = args.getJSONArray(0);
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						File zipFile = new File(dst);
						// Any file already at the destination is deleted before ZipUtil.zipFiles
						// writes to that path; the return value of delete is ignored.
						if(zipFile.exists()){
							zipFile.delete();
						}
						List<File> resFileList = new ArrayList<File>();
						String[] sources = new String[src.length()];
						for(int i = 0, len = src.length(); i<len;i++){
							sources[i] = src.getString(i);
						}
						for(String sourcePath:sources){
							File sourceFile = new File(sourcePath);
							resFileList.add(sourceFile);
						}
						ZipUtil.zipFiles(resFileList, zipFile);
						callbackContext.success();
					} catch (Exception e) {
						Log.e(LOG_TAG, e.getLocalizedMessage(), e);
						callbackContext.error(e.getLocalizedMessage());
					}
				}
			});
		}else if("unzip".equals(action)){
			final String zipPath = args.getString(0);
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						ZipUtil.upZipFile(new File(zipPath), dst);
						callbackContext.success();
					} catch (Exception e) {
						Log.e(LOG_TAG, e.getLocalizedMessage(), e);
						callbackContext.error(e.getLocalizedMessage());
					}
				}
			});
		}else{
			// Returning false tells Cordova that the action is not handled, and no callback is
			// sent.
			result = false;
		}
		return result;
	}


}
