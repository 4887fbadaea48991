package com.hikvision.netsdk;

/** Stand-in (Hikvision netsdk, see HCNetSDK): receives a remote playback's packets. */
public interface PlaybackCallBack {
	void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
