/*
 * Cordova plugin that reads and writes the system clipboard as plain text through the "get" and
 * "copy" actions. On API level 14 and later the work runs on Cordova's thread pool with
 * android.content.ClipboardManager. Older devices use the deprecated android.text.ClipboardManager
 * directly on the calling thread.
 */
package com.zendetro.mobile.plugins.clipboard;

import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ClipboardPlugin extends CordovaPlugin {
	private static final String LOG_TAG = ClipboardPlugin.class
			.getCanonicalName();

	@SuppressWarnings("deprecation")
	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		if ("get".equals(action)) {
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				// The callback is answered from the pool thread, after execute has already
				// returned true.
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) cordova
								.getActivity().getSystemService(
										Context.CLIPBOARD_SERVICE);
						// getText returns null on an empty clipboard: the page gets an empty text.
						CharSequence text = clipboard.getText();
						callbackContext.success(text == null ? "" : text.toString());
					}
				});

			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) cordova
						.getActivity().getSystemService(
								Context.CLIPBOARD_SERVICE);
				CharSequence text = clipboard.getText();
				callbackContext.success(text == null ? "" : text.toString());
			}
		} else if ("copy".equals(action)) {
			// The text is read before the version branch, so a missing argument throws
			// JSONException out of execute without touching the clipboard.
			final String text = args.getString(0);
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) cordova
								.getActivity().getSystemService(
										Context.CLIPBOARD_SERVICE);
						clipboard.setText(text);
						callbackContext.success();
					}
				});

			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) cordova
						.getActivity().getSystemService(
								Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
				callbackContext.success();
			}
		} else {
			// Returning false tells Cordova the action is unknown.
			result = false;
		}
		return result;
	}

}
