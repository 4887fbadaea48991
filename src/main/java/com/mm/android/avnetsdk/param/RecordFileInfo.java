package com.mm.android.avnetsdk.param;

public class RecordFileInfo {
	public int nChannelID;
	public AV_Time startTime;
	public AV_Time endTime;
}
