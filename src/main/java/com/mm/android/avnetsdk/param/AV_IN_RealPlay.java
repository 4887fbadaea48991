package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.render.BasicSurfaceView;

public class AV_IN_RealPlay {
	public int nChannelID;
	public int nSubType;
	public BasicSurfaceView playView;
	public IAV_DataListener dataListener;
	public IAV_NetWorkListener netWorkListener;
	public IAV_PlayerEventListener playerEventListener;
}
