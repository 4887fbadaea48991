package com.dh.mm.android.utilty;

import dh.android.protocol.dssprotocol.DHCFLFunShareVideoResponse;

import java.util.ArrayList;
import java.util.List;

public class ShareVideos {

	private static int mLimitCounbt = 50;
	private static ShareVideos mShareVideosInstance = null;
	private List<DHCFLFunShareVideoResponse.ShareVideo> mShareVideos = new ArrayList<DHCFLFunShareVideoResponse.ShareVideo>();
	private Object mLock = new Object();
	
	/**
	 * Creates the single instance lazily on first call; there is no locking around this check.
	 */
	public static ShareVideos getIntance()
	{
		if (mShareVideosInstance == null)
			mShareVideosInstance = new ShareVideos();
		
		return mShareVideosInstance;
	}
	
	/**
	 * Returns the live list itself, not a copy, so callers see later additions and removals.
	 */
	public List<DHCFLFunShareVideoResponse.ShareVideo> getShareVideos()
	{
		synchronized (mLock) {
			return mShareVideos;
		}
	}
	
	public void addShareVideos(List<DHCFLFunShareVideoResponse.ShareVideo> scrShareVideos)
	{
		synchronized (mLock) {
			// Once 50 or more entries are held, one old entry is dropped from the front for each
			// incoming one (at most all held), then the batch is appended. For example, 50 held and 10 incoming
			// removes the first 10 and leaves 50.
			if (mShareVideos.size() >= mLimitCounbt)
			{
				int len = Math.min(scrShareVideos.size(), mShareVideos.size());
				List<DHCFLFunShareVideoResponse.ShareVideo> deleteList = new ArrayList<DHCFLFunShareVideoResponse.ShareVideo>();
				for (int i = 0; i < len; i++)
				{
					deleteList.add(mShareVideos.get(i));
				}
				// removeAll also drops any later entries equal to the ones picked, so more than
				// len entries can go.
				mShareVideos.removeAll(deleteList);
				mShareVideos.addAll(scrShareVideos);
			}
			else {
				mShareVideos.addAll(scrShareVideos);
			}
		}
	}

	public void clear()
	{
		if (mShareVideos != null)
			mShareVideos.clear();
	}
}
