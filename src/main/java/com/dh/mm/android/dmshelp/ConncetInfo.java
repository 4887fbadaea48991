package com.dh.mm.android.dmshelp;

import java.util.List;

/** 2.x: a device granted to the user, the DMS addresses that serve it and the grant's token. */
public class ConncetInfo {
	private String mDeviceId;
	private List<DMSInfo> mDmsInfos;
	private long mUserId;
	private int mToken;

	public ConncetInfo(String deviceId, List<DMSInfo> dmsInfos, long userId, int token) {
		mDeviceId = deviceId;
		mDmsInfos = dmsInfos;
		mUserId = userId;
		mToken = token;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public List<DMSInfo> getDmsInfos() {
		return mDmsInfos;
	}

	public long getUserId() {
		return mUserId;
	}

	public int getToken() {
		return mToken;
	}
}
