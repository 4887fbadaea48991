/*
 * Builds the View shown for a map point from its JSON data.
 */
package com.zendetro.mobile.plugins.baidu;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

public interface PopInterface {
	
	public View getPopView(Context ctx, JSONObject json);
}
