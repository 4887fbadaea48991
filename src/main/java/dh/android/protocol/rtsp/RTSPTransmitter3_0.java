/*
 * TCP client that carries both the RTSP dialogue and interleaved RTP on one connection. onData
 * splits incoming bytes: chunks starting with '$' go to an RTPTransmitter3_0, and the rest go to a
 * DHRTSPParser. The parser reports each message back through onRtspCommand, which forwards it to
 * the session listener by command code. Voice data is packed by the RTP transmitter and written on
 * the same socket.
 */
package dh.android.protocol.rtsp;

import android.util.Log;

import com.mm.android.tplayer.ITPListener;
import com.mm.android.tplayer.TPTCPClient;

import dh.android.protocol.rtp.IRTPListener;
import dh.android.protocol.rtp.RTPTransmitter3_0;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RTSPTransmitter3_0 extends TPTCPClient implements ITPListener,
		IRTSPCommandListener {
	private IRTSPListener m_listener;
	private DHRTSPParser m_rtspParser;
	private RTPTransmitter3_0 m_RTPTransmitter;

	public RTSPTransmitter3_0(IRTSPListener listener, IRTPListener rtpListener) {
		// Registers itself for the TCP client's data and connection callbacks.
		setListener(this);
		m_RTPTransmitter = new RTPTransmitter3_0(0, rtpListener);
		m_listener = listener;
		m_rtspParser = new DHRTSPParser(this);
	}

	public RTPTransmitter3_0 getRTPTransmitter() {
		return m_RTPTransmitter;
	}

	/**
	 * Returns how many trailing bytes were left unconsumed. Each round copies the unconsumed tail
	 * to the start of newBuffer: with nLen 100 and a 60-byte RTSP reply first, nUnDealLen becomes
	 * 40 and the next round starts at offset 60. Work stops once 20 or fewer bytes remain.
	 */
	@Override
	public int onData(int nConnId, byte[] buffer, int nLen) {
		int nUnDealLen = nLen;
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		byte[] newBuffer = new byte[nUnDealLen];
		while (nUnDealLen > 20) {
			int offset = nLen - nUnDealLen;
			((Buffer) byteBuffer).position(offset);
			byteBuffer.get(newBuffer, 0, nUnDealLen);
			// '$' marks interleaved RTP data, anything else is RTSP text
			if (newBuffer[0] == 0x24) {
				Log.d("DataLen", String.valueOf(this.getSocketChn().socket().getLocalPort()));
				int returnLen = m_RTPTransmitter.onRTPData(nConnId, newBuffer,
						nUnDealLen);
				// A negative RTP result stops the loop but still reports the remaining length.
				if (returnLen >= 0) {
					nUnDealLen = returnLen;
				} else {
					break;
				}

			} else {
				int returnLen = onRTSPData(nConnId, newBuffer, nUnDealLen);
				if (returnLen >= 0) {
					nUnDealLen = returnLen;
				} else {
					// A parser failure reports nothing left over.
					nUnDealLen = 0;
					break;
				}
			}
		}
		return nUnDealLen;
	}

	/**
	 * ISO-8859-1 maps each byte to one char, so the parser's consumed count is also a byte count.
	 * Returns the unconsumed length, or -1 when the parser returns -1.
	 */
	public int onRTSPData(int nConnId, byte[] buffer, int nLen) {
		String strContent = null;
		try {
			strContent = new String(buffer, 0, nLen, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int nDealLen = m_rtspParser.parseStream(strContent);
		int nUnDealLen;
		if (nDealLen == -1) {
			nUnDealLen = -1;
		} else {
			nUnDealLen = nLen - nDealLen;
		}
		return nUnDealLen;
	}

	@Override
	public int onSendDataAck(int nConnId, int nId) {
		return 0;
	}

	@Override
	public int onDisconnect(int nConnId) {
		if (null != m_listener) {
			m_listener.onDisconnect();
		}
		return 0;
	}

	@Override
	public int onReconnect(int nConnId) {
		if (null != m_listener) {
			m_listener.onReconnect();
		}
		return 0;
	}

	/**
	 * Codes 1 to 4 reach the listener; 5 (PAUSE) and any other code are dropped.
	 */
	@Override
	public int onRtspCommand(RTSPCommand command) {
		switch (command.getCommand()) {
		case 1: {
			if (null != m_listener) {
				m_listener.onOptions(command.getDataUnit());
			}
			break;
		}
		case 2: {
			if (null != m_listener) {
				m_listener.onSetup(command.getDataUnit());
			}
			break;
		}
		case 3: {
			if (null != m_listener) {
				m_listener.onPlay(command.getDataUnit());
			}
			break;
		}
		case 4: {
			if (null != m_listener) {
				m_listener.onTearDown(command.getDataUnit());
			}
			break;
		}
		default:
			break;
		}
		return 0;
	}
	
	public int sendMediaData(byte[] data, int nLen) {
		byte[] buffer = m_RTPTransmitter.sendMediaData(data, nLen);
		return write(0, buffer);
	}
}
