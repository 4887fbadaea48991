package com.dh.mm.android.dmshelp;

import java.util.List;

/** 3.x: a DMS of the platform's server list (its id and addresses) and the user who connects. */
public class ConnectInfo3_0 {
	private String mDmsId;
	private List<DMSInfo> mDmsInfos;
	private long mUserId;

	public ConnectInfo3_0(String dmsId, List<DMSInfo> dmsInfos) {
		mDmsId = dmsId;
		mDmsInfos = dmsInfos;
	}

	public String getDmsId() {
		return mDmsId;
	}

	public List<DMSInfo> getDmsInfos() {
		return mDmsInfos;
	}

	public long getUserId() {
		return mUserId;
	}

	public void setUserId(long userId) {
		mUserId = userId;
	}
}
