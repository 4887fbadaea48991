package com.dh.mm.android.client;

/** Hears a DownLoader's state and how much of the file has arrived. */
public interface DownLoaderListener {
	public void onDownloadState(String fileName, PlayerState state);

	public void onDownloadPos(int nURLSessionID, int nLoadedLen);
}
