package com.mm.android.avnetsdk.protocolstack;

/**
 * 登录成功时设备返回的信息。
 */
public class Afk_dvrdevice_info {
	public enum afk_device_info_type {
		dit_recordprotocol_type
	}

	/** 会话ID，之后的请求都带上它 */
	public byte[] sessionId;
	public int nChannelCount;
	public String strDeviceType;
}
