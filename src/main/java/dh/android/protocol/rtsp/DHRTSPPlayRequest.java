package dh.android.protocol.rtsp;

/** 2.2 PLAY: the same request as the 3.0 one. */
public class DHRTSPPlayRequest extends DHRTSPPlayRequest3_0 {
}
