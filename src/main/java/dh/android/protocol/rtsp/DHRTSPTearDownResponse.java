package dh.android.protocol.rtsp;

/** The reply to a TEARDOWN request. */
public class DHRTSPTearDownResponse extends DHRTSPResponse {
}
