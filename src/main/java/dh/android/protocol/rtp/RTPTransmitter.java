package dh.android.protocol.rtp;

import com.mm.android.tplayer.ITPListener;
import com.mm.android.tplayer.TPTCPClient;

/**
 * 2.2 streams: the RTP packets come on a TCP connection of their own (the SETUP reply's server
 * port); RTPTransmitter3_0 splits them and builds the packets sent back. A dropped connection
 * is told to the listener.
 */
public class RTPTransmitter extends TPTCPClient implements ITPListener {
	private RTPTransmitter3_0 m_packets;
	private IRTPListener m_rtpListener;

	public RTPTransmitter(int nEngineId, IRTPListener rtpListener) {
		m_rtpListener = rtpListener;
		m_packets = new RTPTransmitter3_0(nEngineId, rtpListener);
		setListener(this);
	}

	public int sendMediaData(byte[] data, int nLen) {
		return write(0, m_packets.sendMediaData(data, nLen));
	}

	@Override
	public int onData(int nConnId, byte[] buffer, int nLen) {
		return m_packets.onData(nConnId, buffer, nLen);
	}

	@Override
	public int onSendDataAck(int nConnId, int nId) {
		return 0;
	}

	@Override
	public int onDisconnect(int nConnId) {
		return m_rtpListener == null ? 0 : m_rtpListener.onDisconnect();
	}

	@Override
	public int onReconnect(int nConnId) {
		return m_rtpListener == null ? 0 : m_rtpListener.onReconnect();
	}
}
