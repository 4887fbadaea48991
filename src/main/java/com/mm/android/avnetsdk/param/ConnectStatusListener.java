package com.mm.android.avnetsdk.param;

public interface ConnectStatusListener {
	/** 设备连接状态变化：bOnline 为 false 表示主连接已断开 */
	public int onConnectStatus(AV_HANDLE hDevice, boolean bOnline, String strDevIp, int nDevPort, Object userParam);
}
