package com.mm.android.avnetsdk.param;

public class AV_OUT_Login {
	public AV_Login_ErrorCode emErrorCode;
	public String strDeviceType;
	public int nChannelCount;
	public int nAnalogChnNum;
	public int nDigitalChnNum;
	public int nProtocolVersion;
}
