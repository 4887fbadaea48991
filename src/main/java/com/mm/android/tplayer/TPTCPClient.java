package com.mm.android.tplayer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * NIO 的 TCP 客户端：connect 阻塞连接后转为非阻塞，由 TPObject 的网络线程收数据交给 ITPListener.onData，
 * 未处理的尾部留到下次；write 在调用线程上写完整个数据；设置了保活数据和间隔后，空闲超过间隔就发一次保活。
 */
public class TPTCPClient {
	private SocketChannel m_socketChn = null;
	private SelectionKey m_key = null;
	private ThreadInfo m_thread = null;
	private ITPListener m_listener = null;
	private byte[] m_recvBuf = new byte[64 * 1024];
	private int m_nRecvLen = 0;
	private byte[] m_keepLiveBuf = null;
	private long m_nKeepLiveSpan = 0;
	private long m_lastSendTime = 0;
	private volatile boolean m_bClosed = true;

	public void setListener(ITPListener listener) {
		m_listener = listener;
	}

	public SocketChannel getSocketChn() {
		return m_socketChn;
	}

	/**
	 * @return 0 成功，-1 失败（连不上、超时或网络库未启动）
	 */
	public int connect(String strIP, int nPort, int nTimeout) {
		close();
		ThreadInfo thread = TPObject.getThread();
		if (thread == null) {
			return -1;
		}
		try {
			SocketChannel chn = SocketChannel.open();
			try {
				chn.socket().connect(new InetSocketAddress(strIP, nPort), nTimeout);
				chn.socket().setTcpNoDelay(true);
				chn.configureBlocking(false);
			} catch (IOException e) {
				chn.close();
				throw e;
			}
			m_thread = thread;
			m_socketChn = chn;
		} catch (Exception e) {
			return -1;
		}
		m_nRecvLen = 0;
		m_lastSendTime = System.currentTimeMillis();
		m_bClosed = false;
		thread.addClient(this);
		return 0;
	}

	/**
	 * @return 0 成功，-1 未连接或写失败
	 */
	public synchronized int write(int nId, byte[] data) {
		SocketChannel chn = m_socketChn;
		if (chn == null || data == null) {
			return -1;
		}
		try {
			ByteBuffer buf = ByteBuffer.wrap(data);
			while (buf.hasRemaining()) {
				if (chn.write(buf) == 0) {
					Thread.sleep(1);
				}
			}
		} catch (Exception e) {
			return -1;
		}
		m_lastSendTime = System.currentTimeMillis();
		INetStatisticsListener stat = TPObject.s_data.m_netstatisticsListener;
		if (stat != null) {
			stat.onSendDataLength(data.length);
		}
		return 0;
	}

	public void setKeepLiveBuf(byte[] buf) {
		m_keepLiveBuf = buf;
	}

	/** 保活间隔，单位秒 */
	public void setKeepLiveSpan(long nSeconds) {
		m_nKeepLiveSpan = nSeconds * 1000;
	}

	/** 立即发送保活数据 */
	public int heartbeat() {
		return write(-1, m_keepLiveBuf);
	}

	public void close() {
		m_bClosed = true;
		SocketChannel chn = m_socketChn;
		m_socketChn = null;
		if (chn != null) {
			m_thread.removeClient(m_key);
			try {
				chn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	void setKey(SelectionKey key) {
		m_key = key;
	}

	/** 对端断开或读失败：关闭，且不是本端主动关闭时通知监听者 */
	void onClosed() {
		boolean bByPeer = !m_bClosed;
		close();
		if (bByPeer && m_listener != null) {
			m_listener.onDisconnect(0);
		}
	}

	void onReadable() {
		int nRead;
		try {
			if (m_nRecvLen == m_recvBuf.length) {
				byte[] bigger = new byte[m_recvBuf.length * 2];
				System.arraycopy(m_recvBuf, 0, bigger, 0, m_nRecvLen);
				m_recvBuf = bigger;
			}
			nRead = m_socketChn.read(ByteBuffer.wrap(m_recvBuf, m_nRecvLen, m_recvBuf.length - m_nRecvLen));
		} catch (Exception e) {
			nRead = -1;
		}
		if (nRead < 0) {
			onClosed();
			return;
		}
		INetStatisticsListener stat = TPObject.s_data.m_netstatisticsListener;
		if (stat != null) {
			stat.onRecieveDataLength(nRead);
		}
		m_nRecvLen += nRead;
		if (m_listener != null) {
			int nLeft = m_listener.onData(0, m_recvBuf, m_nRecvLen);
			if (nLeft > 0 && nLeft < m_nRecvLen) {
				System.arraycopy(m_recvBuf, m_nRecvLen - nLeft, m_recvBuf, 0, nLeft);
			}
			m_nRecvLen = Math.max(0, Math.min(nLeft, m_nRecvLen));
		} else {
			m_nRecvLen = 0;
		}
	}

	void onTimer() {
		if (m_keepLiveBuf != null && m_nKeepLiveSpan > 0 && System.currentTimeMillis() - m_lastSendTime >= m_nKeepLiveSpan) {
			heartbeat();
		}
	}
}
