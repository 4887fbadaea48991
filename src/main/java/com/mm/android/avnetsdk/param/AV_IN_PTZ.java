package com.mm.android.avnetsdk.param;

public class AV_IN_PTZ {
	public int nChannelID;
	public int nType;
	public int nParam2;
	public boolean bStop;
}
