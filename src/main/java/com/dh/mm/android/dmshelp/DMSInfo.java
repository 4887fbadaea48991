package com.dh.mm.android.dmshelp;

/** The address of a DMS (or of a device that serves itself); equal when ip and port are. */
public class DMSInfo {
	private String mIp;
	private int mPort;

	public DMSInfo(String ip, int port) {
		mIp = ip;
		mPort = port;
	}

	public String getIp() {
		return mIp;
	}

	public int getPort() {
		return mPort;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DMSInfo && mPort == ((DMSInfo) o).mPort && String.valueOf(mIp).equals(((DMSInfo) o).mIp);
	}

	@Override
	public int hashCode() {
		return String.valueOf(mIp).hashCode() * 31 + mPort;
	}
}
