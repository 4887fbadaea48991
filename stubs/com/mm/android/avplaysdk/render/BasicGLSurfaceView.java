package com.mm.android.avplaysdk.render;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;

/**
 * Stand-in for the Dahua decoder SDK's GL render view (native renderer, not to be had): draws nothing; a
 * snapshot is the picture of the port that plays on it.
 */
public class BasicGLSurfaceView extends BasicSurfaceView {
	public IPlayHandle m_hPlayHandle;

	public BasicGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void enableRender(boolean bRender) {
	}

	public void stop() {
		m_hPlayHandle = null;
	}

	public void uninit() {
		m_listener = null;
	}

	public boolean snapPicture(String strFileName, int nQuality) {
		return m_hPlayHandle != null && AVPlaySDK.snapPicture(m_hPlayHandle, strFileName, nQuality);
	}
}
