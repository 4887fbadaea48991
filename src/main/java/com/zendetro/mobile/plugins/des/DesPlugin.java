/*
 * Cordova plugin that takes text from args[0] and a key from args[1]. For "encrypt" it
 * Base64-encodes the text and then applies DES; for "decrypt" it applies DES decryption and then
 * Base64-decodes, returning the string through the callback.
 */
package com.zendetro.mobile.plugins.des;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class DesPlugin extends CordovaPlugin {
	
	public boolean execute
	(final String action, JSONArray args, CallbackContext callbackContext) throws JSONException
	{
		boolean result = false;
		// getString throws JSONException when fewer than two arguments are given, before the
		// action is checked.
		String key = args.getString(1);
		String code = args.getString(0);
		final DES des = new DES(key);
		
		if (( "encrypt").equals(action)) {
			code = Base64.encode(code);
			code = des.encrypt(code);
			callbackContext.success(code);
			result = true;
		} else if( "decrypt".equals(action)){
			code =  des.decrypt(code);
			code = Base64.decode2Str(code);
			callbackContext.success(code);
			result = true;
		}
		
		
		// Any other action returns false, which Cordova treats as an unknown action.
		return result;
	}

}
