package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.render.BasicSurfaceView;

public class AV_IN_PlayBackByTime {
	public int nChannelID;
	public AV_Time stuStartTime;
	public AV_Time stuEndTime;
	public BasicSurfaceView playView;
	public IAV_PlayerEventListener playerEventListener;
}
