package dh.android.protocol.rtsp;

/** 2.2 SETUP: the same request as the 3.0 one. */
public class DHRTSPSetupRequest extends DHRTSPSetupRequest3_0 {
}
