/*
 * Cordova plugin that opens the contact picker for every action, reading args[0] as the
 * multi-select flag. One SelectableContactRunnable is created on first use and reused afterwards,
 * with its callback and mode replaced, then run on the UI thread; onDestroy hides its dialog.
 */
package com.zendetro.mobile.plugins.contacts;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ContactDialogPlugin extends CordovaPlugin {

	SelectableContactRunnable contactRunnable;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean multi = args.getBoolean(0);
		if (contactRunnable == null) {
			contactRunnable = new SelectableContactRunnable(cordova.getActivity(),
					callbackContext, multi);
		} else {
			contactRunnable.setCallbackContext(callbackContext);
			contactRunnable.setMulti(multi);
		}
		cordova.getActivity().runOnUiThread(contactRunnable);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.contactRunnable != null) {
			this.contactRunnable.hideDialog();
		}
	}

}
