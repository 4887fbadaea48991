package com.mm.android.avnetsdk.utilty;

/**
 * 请求的序列号：回应带回同一个序列号，用来找到等待它的请求。
 */
public class SequenceHelper {
	private static int s_nID = 0;

	public static synchronized int getNextID() {
		s_nID = (s_nID + 1) & 0x7FFFFFFF;
		return s_nID;
	}
}
