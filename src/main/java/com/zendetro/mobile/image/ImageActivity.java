package com.zendetro.mobile.image;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows a picture of a list: extra "url" is the list, a JSON array of {"photo": path, "preView": path}
 * (DbUtil.query), extra "currPos" the index of the picture to show.
 */
public class ImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		try {
			JSONArray pics = new JSONArray(getIntent().getStringExtra("url"));
			int pos = Integer.parseInt(getIntent().getStringExtra("currPos"));
			String photo = pics.getJSONObject(pos).getString("photo");
			image.setImageBitmap(BitmapFactory.decodeFile(photo));
			image.setContentDescription(photo);
		} catch (JSONException e) {
			image.setContentDescription(e.getLocalizedMessage());
		}
		setContentView(image);
	}
}
