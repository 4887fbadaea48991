package com.mm.android.avnetsdk.param;

public class AV_IN_GetCallState {
	public int callID;
	public String target;
}
