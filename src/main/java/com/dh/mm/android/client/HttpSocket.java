package com.dh.mm.android.client;

import com.mm.android.tplayer.ITPListener;
import com.mm.android.tplayer.TPTCPClient;

import dh.android.protocol.dssprotocol.Operation;
import dh.android.protocol.http.DHHttpStack;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A client's TCP connection to a platform server. It splits what arrives into messages
 * (DHHttpStack), hands each as an Operation to the client, and tells it how far a long reply has
 * come; a dropped connection is tried once more (setReconnectEnable) or reported to the client as
 * a disconnection (setDetectDisconnect). A message the platform pushes (not a reply) is handed on a
 * thread of its own, in order: its handling may ask the platform again, and the reply must still
 * be read here.
 */
public class HttpSocket implements ITPListener {
	private TPTCPClient m_tcpClient = new TPTCPClient();
	private Client m_client = null;
	private boolean m_bDetectDisconnect = false;
	private boolean m_bReconnectEnable = false;
	private String m_strIp;
	private int m_nPort;
	private int m_nTimeout;
	private ThreadPoolExecutor m_pushes = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	public HttpSocket() {
		m_tcpClient.setListener(this);
	}

	public void setClient(Client client) {
		m_client = client;
	}

	public void setDetectDisconnect(boolean bDetect) {
		m_bDetectDisconnect = bDetect;
	}

	public void setReconnectEnable(boolean bEnable) {
		m_bReconnectEnable = bEnable;
	}

	/** @return 0 when connected, -1 when not */
	public int connect(String strIp, int nPort, int nTimeout) {
		m_strIp = strIp;
		m_nPort = nPort;
		m_nTimeout = nTimeout;
		return m_tcpClient.connect(strIp, nPort, nTimeout);
	}

	public int write(int nId, byte[] data) {
		return m_tcpClient.write(nId, data);
	}

	public int close() {
		m_tcpClient.close();
		return 0;
	}

	public void setKeepLiveBuf(byte[] buf) {
		m_tcpClient.setKeepLiveBuf(buf);
	}

	public void setKeepLiveSpan(long nSeconds) {
		m_tcpClient.setKeepLiveSpan(nSeconds);
	}

	public int heartbeat() {
		return m_tcpClient.heartbeat();
	}

	@Override
	public int onData(int nConnId, byte[] buffer, int nLen) {
		String strStream;
		try {
			strStream = new String(buffer, 0, nLen, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		int nDealLen = 0;
		while (nDealLen < nLen) {
			DHHttpStack packet = new DHHttpStack();
			int iRet = packet.parse(strStream.substring(nDealLen));
			if (iRet == -5) {
				return 0;
			}
			if (iRet != 0) {
				if (packet.getPayloadLength() > 0 && m_client != null) {
					m_client.onParseProgress(packet.getRecvPayloadLength(), packet.getPayloadLength());
				}
				break;
			}
			nDealLen += packet.getLength();
			final Operation operation = new Operation();
			if (operation.deserialize(packet) && m_client != null) {
				if (packet.isResponse()) {
					m_client.onOperation(operation);
				} else {
					m_pushes.execute(new Runnable() {
						public void run() {
							m_client.onOperation(operation);
						}
					});
				}
			}
		}
		return nLen - nDealLen;
	}

	@Override
	public int onSendDataAck(int nConnId, int nId) {
		return 0;
	}

	@Override
	public int onDisconnect(int nConnId) {
		if (m_client == null) {
			return 0;
		}
		if (m_bReconnectEnable && m_tcpClient.connect(m_strIp, m_nPort, m_nTimeout) == 0) {
			return m_client.reconnect();
		}
		return m_bDetectDisconnect ? m_client.disconnect() : 0;
	}

	@Override
	public int onReconnect(int nConnId) {
		return m_client == null ? 0 : m_client.reconnect();
	}
}
