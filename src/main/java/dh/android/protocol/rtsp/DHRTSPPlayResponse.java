package dh.android.protocol.rtsp;

/** The reply to a PLAY request. */
public class DHRTSPPlayResponse extends DHRTSPResponse {
}
