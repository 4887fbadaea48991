package dh.android.protocol.rtsp;

/** 2.2 PLAY or PAUSE: the same request as the 3.0 one. */
public class DHRTSPPausePlayRequest extends DHRTSPPausePlayRequest3_0 {
	public DHRTSPPausePlayRequest(boolean isPlay) {
		super(isPlay);
	}
}
