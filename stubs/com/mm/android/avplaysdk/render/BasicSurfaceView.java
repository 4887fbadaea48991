package com.mm.android.avplaysdk.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.mm.android.avplaysdk.IViewListener;

/** Stand-in for the Dahua decoder SDK's render view (native renderer, not to be had): a plain SurfaceView that draws nothing. */
public class BasicSurfaceView extends SurfaceView {
	protected IViewListener m_listener;

	public BasicSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(IViewListener listener) {
		m_listener = listener;
	}
}
