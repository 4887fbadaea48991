/*
 * Holds an id, an IP and a port, all as strings, fixed in the constructor and only read back
 * through getters.
 */
package com.dh.mm.android.mgwhelp;

public class MGWInfo{

	private String mId;
	private String mIP;
	private String mPort;
	
	
	
	public MGWInfo(String id, String ip, String port)
	{
		mId = id;
		mIP = ip;
		mPort = port;
	}



	public String getmId() {
		return mId;
	}

	public String getmIP() {
		return mIP;
	}



	public String getmPort() {
		return mPort;
	}
}
