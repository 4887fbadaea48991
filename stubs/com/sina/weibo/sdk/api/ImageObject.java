/* Stand-in for the Weibo SDK (not served by Maven Central): only the members this app calls. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import standin.Sent;

public class ImageObject {
	public String imagePath;
	public byte[] imageData;

	public void setImageObject(Bitmap bmp) {
		imageData = Sent.png(bmp);
	}
}
