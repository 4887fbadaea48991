package com.hikvision.netsdk;

/** Stand-in (Hikvision netsdk, see HCNetSDK): receives a real-time stream's packets. */
public interface RealPlayCallBack {
	void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
