/* Stand-in for the Weibo SDK (not served by Maven Central): only the members this app calls. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import standin.Sent;

/** A web page, music, video or voice clip shared as a card. */
public class BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	public String dataUrl;
	public String dataHdUrl;
	public int duration;
	public byte[] thumbData;

	public void setThumbImage(Bitmap bmp) {
		thumbData = Sent.png(bmp);
	}
}
