package com.mm.android.avnetsdk.operate;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.tplayer.Event;

/**
 * 一个已发送、等待回应的请求：回应到达时解析进回应数据单元，并置位等待事件。
 */
public abstract class COperate {
	private IPDU m_sendPDU = null;
	private IPDU m_recvPDU = null;
	private Event m_waitEvent = new Event(false);

	public IPDU getSendPDU() {
		return m_sendPDU;
	}

	public void setSendPDU(IPDU pdu) {
		m_sendPDU = pdu;
	}

	public IPDU getRecvPDU() {
		return m_recvPDU;
	}

	public void setRecvPDU(IPDU pdu) {
		m_recvPDU = pdu;
	}

	public Event getWaitEvent() {
		return m_waitEvent;
	}

	/** 收到的消息（32 字节头加消息体）是否是这个请求的回应 */
	public abstract boolean isResponse(byte[] pdu);
}
