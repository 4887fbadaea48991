package dh.android.protocol.rtp;

/** Hears the payloads of the RTP packets a stream delivers, and the stream's connection. */
public interface IRTPListener {
	public int onRTPData(RTPPacket.Payload payload);

	public int onDisconnect();

	public int onReconnect();
}
