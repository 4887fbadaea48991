package dh.android.protocol.rtsp;

/** One RTSP message, request or reply, as DHRTSPStack carries it. */
public abstract class IDataUnit {
	public abstract DHRTSPStack serialize();

	public abstract boolean deserialize(DHRTSPStack packet);
}
