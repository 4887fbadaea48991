package dh.android.protocol.rtsp;

/** The reply to a PLAY or PAUSE request. */
public class DHRTSPPausePlayResponse extends DHRTSPResponse {
}
