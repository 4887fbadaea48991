/*
 * Unchanging set of video settings that ReDirectSession writes into the monitor URL when usedvcs
 * is 1, with string constants for codec and resolution names.
 */
package dh.android.protocol.rtsp;

public class VCSInfo {
	public static final String H264 = "h264";
	public static final String MPEG4 = "mpeg4";
	public static final String JPEG = "jpeg";
	public static final String R_QCIF = "QCIF";
	public static final String R_CIF = "CIF";
	public static final String R_D1 = "D1";
	public static final String R_QVGA = "QVGA";
	public static final String R_VGA = "VGA";
	public static final String R_720P = "720P";
	public static final String R_1080P = "1080P";
	public static final String R_130M = "130M";

	/**
	 * Set only by the constructor; the class has getters and no setters.
	 */
	private String mVideoCode;
	private String mResolution;
	private int mFps;
	private int mBps;

	public VCSInfo(String videoCode, String resolution, int fps, int bps) {
		this.mVideoCode = videoCode;
		this.mResolution = resolution;
		this.mFps = fps;
		this.mBps = bps;
	}

	public String getVideoCode() {
		return this.mVideoCode;
	}

	public String getResolution() {
		return this.mResolution;
	}

	public int getFps() {
		return this.mFps;
	}

	public int getBps() {
		return this.mBps;
	}
}
