package com.dh.mm.android.dmshelp;

import com.dh.mm.android.client.DMSClient;

/** A DMS the client is connected to: the address it answered on, its id (3.x) and the client. */
public class ConnectedDMS {
	private DMSInfo mDInfo;
	private DMSClient mDmsClient;
	private String mDmsId;

	public ConnectedDMS(DMSInfo dInfo, DMSClient dmsClient) {
		mDInfo = dInfo;
		mDmsClient = dmsClient;
	}

	public DMSInfo getdInfo() {
		return mDInfo;
	}

	public DMSClient getDmsClient() {
		return mDmsClient;
	}

	public String getDmsId() {
		return mDmsId;
	}

	public void setDmsId(String dmsId) {
		mDmsId = dmsId;
	}
}
