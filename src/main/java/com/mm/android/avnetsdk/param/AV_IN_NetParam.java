package com.mm.android.avnetsdk.param;

public class AV_IN_NetParam {
	public int nWaitTime = 5000;
}
