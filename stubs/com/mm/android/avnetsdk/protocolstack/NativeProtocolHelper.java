package com.mm.android.avnetsdk.protocolstack;

/** Stand-in for the Dahua native encryption library (not to be had): nothing here is encrypted, so its start-up always succeeds. */
public class NativeProtocolHelper {
	public static int DahuaEncryptInit() {
		return 0;
	}
}
