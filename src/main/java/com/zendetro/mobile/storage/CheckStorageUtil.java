package com.zendetro.mobile.storage;

import android.os.Environment;

/**
 * Checks for room on external storage before the app writes there.
 */
public class CheckStorageUtil {
	/** A voice message's room: 1 MB, some two minutes of 8 kHz μ-law. */
	private static final long VOICE_BYTES = 1024 * 1024;

	public static boolean checkStorageForVoice() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().getUsableSpace() > VOICE_BYTES;
	}
}
