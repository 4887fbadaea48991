package dh.android.protocol.rtsp;

/** 2.2 PLAY from a time of the recording: the same request as the 3.0 one. */
public class DHRTSPPlayBackInFileRequest extends DHRTSPPlayBackInFileRequest3_0 {
}
