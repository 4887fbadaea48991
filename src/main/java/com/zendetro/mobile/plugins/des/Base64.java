package com.zendetro.mobile.plugins.des;

import java.io.UnsupportedEncodingException;

/** Base64 of a text's UTF-8 bytes and back, on Android's own codec. */
public class Base64 {
	public static String encode(String text) {
		try {
			return android.util.Base64.encodeToString(text.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decode2Str(String base64) {
		try {
			return new String(android.util.Base64.decode(base64, android.util.Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
