package com.mm.android.avnetsdk.utilty;

/**
 * 协议头里的整数按小端序存放。
 */
public class ExtByte {
	/** 把 nValue 按小端序写到 buf[nOffset..nOffset+4) */
	public static void DWORD(byte[] buf, int nOffset, int nValue) {
		for (int i = 0; i < 4; i++) {
			buf[nOffset + i] = (byte) (nValue >> (8 * i));
		}
	}

	/** 读 buf[nOffset..nOffset+4) 处的小端序整数 */
	public static int getDWORD(byte[] buf, int nOffset) {
		int nValue = 0;
		for (int i = 3; i >= 0; i--) {
			nValue = (nValue << 8) | (buf[nOffset + i] & 0xFF);
		}
		return nValue;
	}
}
