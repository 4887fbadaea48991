package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.render.BasicSurfaceView;

public class AV_IN_PlayBackByFile {
	public String FilePath;
	public BasicSurfaceView playView;
	public IAV_PlayerEventListener playerEventListener;
}
