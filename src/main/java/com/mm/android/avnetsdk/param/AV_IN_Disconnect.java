package com.mm.android.avnetsdk.param;

public class AV_IN_Disconnect {
	public int callID;
	public String target;
}
