package com.hikvision.netsdk;

/** Stand-in (Hikvision netsdk, see HCNetSDK): told when a stream is lost. */
public interface ExceptionCallBack {
	void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
