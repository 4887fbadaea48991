/*
 * Exposes a native video player to Java. Every method here is native, so the Java class keeps no
 * state and all work happens in the libraries loaded when the class is initialized. Static methods
 * take window sizing, input events and app lifecycle signals. Instance methods run playback, file
 * opening, seeking, recording and snapshots, and must be called on an XPlayer object.
 */
package com.galveZo;

public class XPlayer {
	static {
		// Runs once, when the class is first used, so these libraries load before any native
		// method below is called. If a library is missing, UnsatisfiedLinkError is thrown and
		// class initialization fails.
		System.loadLibrary("SDL");
		System.loadLibrary("tlnet");
		System.loadLibrary("tlmft");
		System.loadLibrary("xplayer");
	}
	
	public static native void nativeInit(Object jsurface);
	public static native void native_x_setWindowSize(int w, int h);
	/*native table*/
	public native void native_register();
	public native int native_x_argPass(String cmd);
	public native int native_x_play(String dev_url, short net_mode, short vqcmp, int useSurfaceView);
	public native void native_x_RegCallBack(Object reporter);
	public native int native_x_openfile(String url, Object reporter, int offset);
	public native int native_x_skipPlay(int sec);
	public native int native_x_pauseFilePlay(int pause);
	public native void native_x_snapshot(int type);
	public native void native_x_presetState(byte[] state);
	public native int native_x_record(int seconds);
	public native void native_x_contorl(int show, int stop);
	public native void native_x_stop();
	public native int native_x_getFileList(Object filelist);
	public native int native_x_getConnNumbers();
	
	public native void native_x_pause();
	public native void native_x_resume();
	
	
	
	public static native void onNativeResize(int x, int y, int format);
	public static native void onNativeKeyDown(int keycode);
	public static native void onNativeKeyUp(int keycode);
	public static native void onNativeTouch(int touchDevId, int pointerFingerId,
                                            int action, float x, 
                                            float y, float p);
	public static native void onNativeAccel(float x, float y, float z);
	public static native void nativeRunAudioThread();
	public static native void nativePause();
	public static native void nativeResume();
	public static native void nativeQuit();
}
