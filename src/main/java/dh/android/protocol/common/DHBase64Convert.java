package dh.android.protocol.common;

import android.util.Base64;

/** Base64 as the platform sends binary data inside text bodies (zipped organisation trees). */
public class DHBase64Convert {
	/**
	 * Decodes strData into out (at least 3/4 of its length).
	 * @return the number of bytes written
	 */
	public static int deBase64(String strData, byte[] out) {
		byte[] data = Base64.decode(strData, Base64.DEFAULT);
		System.arraycopy(data, 0, out, 0, data.length);
		return data.length;
	}
}
