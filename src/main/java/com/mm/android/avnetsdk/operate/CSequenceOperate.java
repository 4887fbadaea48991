package com.mm.android.avnetsdk.operate;

import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * 以序列号配对回应的请求：回应头 [8,12) 带回请求的序列号。
 */
public class CSequenceOperate extends COperate {
	private int m_nSequenceID;

	public void setSequenceID(int nSequenceID) {
		m_nSequenceID = nSequenceID;
	}

	@Override
	public boolean isResponse(byte[] pdu) {
		return ExtByte.getDWORD(pdu, 8) == m_nSequenceID;
	}
}
