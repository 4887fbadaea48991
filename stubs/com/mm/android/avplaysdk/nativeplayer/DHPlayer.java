package com.mm.android.avplaysdk.nativeplayer;

import com.mm.android.avplaysdk.AVPlaySDK;

/** Stand-in for the Dahua native player library (not to be had): reads the recording files that AVPlaySDK writes. */
public class DHPlayer {
	private static long s_nPlayer = 0;

	public static synchronized long createPlayer(int nType, int nBufSize, boolean bAudio) {
		return ++s_nPlayer;
	}

	/** ret[0], ret[1]: the first and last frame times of the file (seconds since 1970) */
	public static boolean getFileInfo(long player, String strFile, int[] ret) {
		int[] times = AVPlaySDK.readFile(strFile, null);
		if (times == null) {
			return false;
		}
		ret[0] = times[0];
		ret[1] = times[times.length - 1];
		return true;
	}

	public static void cleanup() {
	}
}
