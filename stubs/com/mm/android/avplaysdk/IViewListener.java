package com.mm.android.avplaysdk;

import android.view.SurfaceView;

/** Stand-in for the Dahua decoder SDK (native, not to be had): messages of a render view. */
public interface IViewListener {
	public void onViewMessage(int nMsg, SurfaceView view, int nParam);
}
