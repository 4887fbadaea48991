/* Stand-in for the Yixin SDK (not served by Maven Central): only the members this app calls. */
package im.yixin.sdk.util;

import android.graphics.Bitmap;

import standin.Sent;

public class BitmapUtil {
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		byte[] bytes = Sent.png(bmp);
		if (needRecycle) {
			bmp.recycle();
		}
		return bytes;
	}
}
