/* Stand-in for the Yixin SDK (not served by Maven Central): only the members this app calls. */
package im.yixin.sdk.api;

import android.graphics.Bitmap;

import standin.Sent;

public class YXImageMessageData implements YXMessage.YXMessageData {
	public String imagePath;
	public String imageUrl;
	public byte[] imageData;

	public YXImageMessageData() {
	}

	public YXImageMessageData(Bitmap bmp) {
		imageData = Sent.png(bmp);
	}
}
