package dh.android.protocol.rtsp;

/** Hears each RTSP reply that DHRTSPParser matched to its request. */
public interface IRTSPCommandListener {
	public int onRtspCommand(RTSPCommand command);
}
