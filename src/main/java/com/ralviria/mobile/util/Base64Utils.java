package com.ralviria.mobile.util;

import net.iharder.Base64;

/**
 * Binary data as Base64 text, on one line.
 */
public class Base64Utils {
	public static String encode(byte[] data) {
		return Base64.encodeBytes(data);
	}
}
