package dh.android.protocol.rtsp;

import com.mm.android.tplayer.ITPListener;
import com.mm.android.tplayer.TPTCPClient;

import java.io.UnsupportedEncodingException;

/** 2.2 RTSP connection: only RTSP text comes on it (RTP has its own); replies go to the listener. */
public class RTSPTransmitter extends TPTCPClient implements ITPListener, IRTSPCommandListener {
	private IRTSPListener m_listener;
	private DHRTSPParser m_rtspParser;

	public RTSPTransmitter(IRTSPListener listener) {
		setListener(this);
		m_listener = listener;
		m_rtspParser = new DHRTSPParser(this);
	}

	/** The parser keeps what is not yet a whole message, so nothing is left here. */
	@Override
	public int onData(int nConnId, byte[] buffer, int nLen) {
		try {
			m_rtspParser.parseStream(new String(buffer, 0, nLen, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int onRtspCommand(RTSPCommand command) {
		if (m_listener == null) {
			return 0;
		}
		switch (command.getCommand()) {
		case 2:
			return m_listener.onSetup(command.getDataUnit());
		case 3:
			return m_listener.onPlay(command.getDataUnit());
		case 4:
			return m_listener.onTearDown(command.getDataUnit());
		default:
			return 0;
		}
	}

	@Override
	public int onSendDataAck(int nConnId, int nId) {
		return 0;
	}

	@Override
	public int onDisconnect(int nConnId) {
		return m_listener == null ? 0 : m_listener.onDisconnect();
	}

	@Override
	public int onReconnect(int nConnId) {
		return m_listener == null ? 0 : m_listener.onReconnect();
	}
}
