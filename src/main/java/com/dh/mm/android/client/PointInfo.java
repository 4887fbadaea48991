package com.dh.mm.android.client;

/** A mark a user put on a channel's recording (cuQueryPoint): its time and name. */
public class PointInfo {
	public int nTime;
	public String strName;

	public PointInfo(int nTime, String strName) {
		this.nTime = nTime;
		this.strName = strName;
	}
}
