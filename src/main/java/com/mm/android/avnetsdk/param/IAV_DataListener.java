package com.mm.android.avnetsdk.param;

public interface IAV_DataListener {
	/** 监视收到的一帧数据 */
	public int onData(AV_HANDLE hRealPlay, byte[] data, int nOffset, int nLen, AV_MediaInfo info, Object userParam);
}
