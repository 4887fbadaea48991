/*
 * Builds the pop-up view for a map point: a vertical panel with the app's "pop" drawable as its
 * background, holding a title label and a description label read from the point's JSON.
 */
package com.zendetro.mobile.plugins.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class DefaultPopView implements PopInterface {

	@Override
	public View getPopView(Context ctx, JSONObject point) {
		LinearLayout view = new LinearLayout(ctx);
		view.setOrientation(LinearLayout.VERTICAL);
		// The cast means ctx must be an Activity; any other Context throws ClassCastException
		// here.
		Activity activity = (Activity) ctx;
		int drawableId = activity.getResources().getIdentifier("pop", "drawable", 
				activity.getPackageName());
		
		view.setBackgroundResource(drawableId);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.topMargin = 10;
		layout.bottomMargin = 10;
		view.setLayoutParams(layout);
		
		// Both labels share this one params object, with its 10-pixel left margin.
		layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		layout.leftMargin = 10;
		// A point without "title" or "desc" makes getString throw, and the catch leaves that label
		// out, so a point with neither yields an empty panel.
		try {
			TextView titleLabel = new TextView(ctx);
			titleLabel.setText(point.getString("title"));
			titleLabel.setTextSize(10f);
			view.addView(titleLabel, layout);
		} catch (Exception e) {
		}
		try {
			TextView descLabel = new TextView(ctx);
			descLabel.setText(point.getString("desc"));
			
			descLabel.setTextSize(10f);
			view.addView(descLabel, layout);
		} catch (Exception e) {
		}
		return view;
		
	}

}
