package com.mm.android.avnetsdk.param;

public interface IAV_NotifyProcess {
	/** 设备主动上报的、不是任何请求的回应的消息（32 字节头加消息体） */
	public void onNotify(AV_HANDLE hDevice, byte[] pdu);
}
