package com.ralviria.pinganyun.kunying;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The kunying player's video surface (R.id.videosurface), which XPlayer draws into: it hands the
 * user's touches to the screen's gestures and starts the player (PlayActivity.startApp) once its
 * surface is ready. It loads no player itself, since other screens inflate the same layout.
 */
public class SDLSurface extends SurfaceView implements SurfaceHolder.Callback {
	private static SDLSurface shown;
	private PlayActivity activity;
	private GestureDetector gestureDetector;

	public SDLSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void Init(PlayActivity activity) {
		this.activity = activity;
		shown = this;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector != null && gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (activity != null) {
			activity.startApp();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** The player stopped: a later change of the surface starts nothing. */
	public static void release() {
		if (shown != null) {
			shown.activity = null;
			shown = null;
		}
	}
}
