/*
 * Cordova plugin that shows a custom confirm dialog (OK and cancel) or an alert dialog (one
 * button), built from a style, a layout and view ids looked up by name in the host package.
 * execute copies its arguments into instance fields and posts a Runnable to the UI thread, which
 * reads those fields to build the dialog. OK therefore goes back to JavaScript once the dialog is
 * scheduled, not when a button is pressed. Presses are reported by running a JavaScript function
 * named by the caller, through InnerOnClickListener, which then dismisses the plugin's current
 * dialog. The most recently built dialog stays in a field so onDestroy can dismiss it.
 */
package com.ralviria.mobile.util;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/** 系统弹出信息框插件 */
public class DialogPlugin extends CordovaPlugin {
	/**
	 * These fields are written by execute and read later on the UI thread. The dialog shows the
	 * values present when the Runnable runs.
	 */
	JSONArray callbacks = null;
	JSONArray buttonNames = null;
	String title;
	String msg;
	String callback;
	String buttonName;
	Dialog dialog;

	@Override
	public boolean execute(String action, final JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		PluginResult result = null;
		try {
			if ("confirm".equals(action)) {
				title = data.getString(0);
				msg = data.getString(1);
				// Resetting to null keeps a confirm without optional arguments from reusing
				// callbacks or labels left by an earlier call.
				callbacks = null;
				buttonNames = null;
				// Arguments are title, message, an optional callbacks array and an optional button
				// names array. In both arrays, index 0 is for OK and index 1 is for cancel.
				if (data.length() > 2) {
					callbacks = data.getJSONArray(2);
				}
				if (data.length() > 3) {
					buttonNames = data.getJSONArray(3);
				}

				cordova.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Looking resources up by name means the app must define this style, the
						// layout and the ids under exactly these names. getIdentifier returns 0
						// when a name is not found.
						int resId = cordova.getActivity().getResources()
								.getIdentifier("dialog", "style",
										cordova.getActivity().getPackageName());
						dialog = new Dialog(cordova.getActivity(), resId);
						// requestWindowFeature has to come before setContentView, which is why it
						// comes first.
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						int layoutId = cordova
								.getActivity()
								.getResources()
								.getIdentifier("confirm_dialog", "layout",
										cordova.getActivity().getPackageName());
						dialog.setContentView(layoutId);
						int idTitle = cordova
								.getActivity()
								.getResources()
								.getIdentifier("confirm_dialog_title", "id",
										cordova.getActivity().getPackageName());
						int idMsg = cordova
								.getActivity()
								.getResources()
								.getIdentifier("confirm_dialog_msg", "id",
										cordova.getActivity().getPackageName());
						int idOk = cordova
								.getActivity()
								.getResources()
								.getIdentifier("confirm_dialog_ok", "id",
										cordova.getActivity().getPackageName());
						int idCancel = cordova
								.getActivity()
								.getResources()
								.getIdentifier("confirm_dialog_cancel", "id",
										cordova.getActivity().getPackageName());
						TextView titleTv = (TextView) dialog
								.findViewById(idTitle);
						titleTv.setText(title);
						TextView msgTv = (TextView) dialog.findViewById(idMsg);
						msgTv.setText(msg);
						Button ok = (Button) dialog.findViewById(idOk);
						Button cancel = (Button) dialog.findViewById(idCancel);
						try {
							// A button with no callback gets no listener, so pressing it neither
							// calls JavaScript nor closes the dialog.
							if (callbacks != null) {
								if (callbacks.length() > 0) {
									String okcallback = callbacks.getString(0);
									ok.setOnClickListener(new InnerOnClickListener(
											okcallback,DialogPlugin.this));
								}
								if (callbacks.length() > 1) {
									String cancelCallback = callbacks
											.getString(1);
									cancel.setOnClickListener(new InnerOnClickListener(
											cancelCallback,DialogPlugin.this));
								}
							}

							if (buttonNames != null) {
								if (buttonNames.length() > 0) {
									String okName = buttonNames.getString(0);
									ok.setText(okName);
								}
								if (buttonNames.length() > 1) {
									String cancelName = buttonNames.getString(1);
									cancel.setText(cancelName);
								}
							}

						} catch (Exception e) {
							Log.e("DialogPlugin", e.getLocalizedMessage(), e);
						}
						dialog.show();
					}
				});

				// Success is reported here, before the dialog is on screen.
				result = new PluginResult(PluginResult.Status.OK);
			} else if ("alert".equals(action)) {
				// The alert takes title, message, an optional callback name and an optional button
				// label, all as plain strings rather than arrays.
				title = data.getString(0);
				msg = data.getString(1);
				callback = null;
				buttonName = null;
				if (data.length() > 2) {
					callback = data.getString(2);
				}
				if (data.length() > 3) {
					buttonName = data.getString(3);
				}

				cordova.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The alert uses the "Translucent_NoTitle" style, while the confirm uses
						// "dialog".
						int resId = cordova
								.getActivity()
								.getResources()
								.getIdentifier("Translucent_NoTitle", "style",
										cordova.getActivity().getPackageName());
						dialog = new Dialog(cordova.getActivity(), resId);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						int layoutId = cordova
								.getActivity()
								.getResources()
								.getIdentifier("alert_dialog", "layout",
										cordova.getActivity().getPackageName());
						dialog.setContentView(layoutId);
						int idTitle = cordova
								.getActivity()
								.getResources()
								.getIdentifier("alert_dialog_title", "id",
										cordova.getActivity().getPackageName());
						int idMsg = cordova
								.getActivity()
								.getResources()
								.getIdentifier("alert_dialog_msg", "id",
										cordova.getActivity().getPackageName());
						int idOk = cordova
								.getActivity()
								.getResources()
								.getIdentifier("alert_dialog_ok", "id",
										cordova.getActivity().getPackageName());
						TextView titleTv = (TextView) dialog
								.findViewById(idTitle);
						titleTv.setText(title);
						TextView msgTv = (TextView) dialog.findViewById(idMsg);
						msgTv.setText(msg);

						Button ok = (Button) dialog.findViewById(idOk);
						try {
							if (callback != null) {

								ok.setOnClickListener(new InnerOnClickListener(
										callback,DialogPlugin.this));
							}
							if (buttonName != null) {
								ok.setText(buttonName);
							}
						} catch (Exception e) {
							Log.e("DialogPlugin", e.getLocalizedMessage(), e);
						}
						dialog.show();
					}
				});
				result = new PluginResult(PluginResult.Status.OK);
			} else {
				result = new PluginResult(PluginResult.Status.INVALID_ACTION);
			}
		} catch (JSONException e) {
			// A missing title or message, or an argument of the wrong type, gives JSON_EXCEPTION
			// with a fixed message instead of the exception's text.
			result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, "输入参数有误");
		} catch (Exception e) {
			Log.d("DialogPlugin", e.getLocalizedMessage(), e);
			result = new PluginResult(PluginResult.Status.ERROR, e.getLocalizedMessage());
		}
		// Exactly one result is sent per call, and true is returned even for an unknown action.
		callbackContext.sendPluginResult(result);
		return true;
	}

	/**
	 * Returns the last dialog built; this is null until the first posted Runnable has run.
	 */
	public Dialog getDialog() {
		return dialog;
	}

	@Override
	public void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Each listener holds the name of the JavaScript function to run and the plugin whose dialog
	 * it closes.
	 */
	class InnerOnClickListener implements View.OnClickListener {
		private String callback;
		private DialogPlugin plugin;

		public InnerOnClickListener(String callback, DialogPlugin plugin) {
			this.plugin = plugin;
			this.callback = callback;
		}

		/**
		 * Appends "()" to the name and runs it in the page, so "onOk" runs onOk(). The activity
		 * must be a CordovaActivity, or the cast throws.
		 */
		@Override
		public void onClick(View v) {
			((CordovaActivity) plugin.cordova.getActivity())
					.sendJavascript(callback + "()");
			// Dismisses through the plugin's field, which holds the most recently built dialog.
			if (plugin.getDialog() != null) {
				plugin.getDialog().dismiss();
			}
		}
	}
}
