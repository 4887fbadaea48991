package com.mm.android.avnetsdk.param;

public interface IAV_NetWorkListener {
	/** 监视连接状态变化：bOnline 为 false 表示码流连接已断开 */
	public int onConnectStatus(AV_HANDLE hRealPlay, boolean bOnline, AV_HANDLE hDevice, Object userParam);
}
