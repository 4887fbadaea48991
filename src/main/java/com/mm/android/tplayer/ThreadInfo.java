package com.mm.android.tplayer;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.LinkedList;
import java.util.List;

/**
 * 一个网络线程：用一个 Selector 收它负责的所有连接的数据，并按各连接的间隔发送保活数据。
 */
class ThreadInfo implements Runnable {
	private Selector m_selector;
	private Thread m_thread;
	private List<TPTCPClient> m_lstNewClient = new LinkedList<TPTCPClient>();
	int m_nClientNumber = 0;

	ThreadInfo() throws IOException {
		m_selector = Selector.open();
		m_thread = new Thread(this, "tplayer");
		m_thread.setDaemon(true);
		m_thread.start();
	}

	void addClient(TPTCPClient client) {
		synchronized (m_lstNewClient) {
			m_lstNewClient.add(client);
			m_nClientNumber++;
		}
		m_selector.wakeup();
	}

	void removeClient(SelectionKey key) {
		if (key != null) {
			key.cancel();
		}
		synchronized (m_lstNewClient) {
			m_nClientNumber--;
		}
	}

	void stop() {
		m_selector.wakeup();
		try {
			m_thread.join(2000);
			m_selector.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		while (!TPObject.s_data.m_ExitEvent.bSet) {
			try {
				m_selector.select(200);
				synchronized (m_lstNewClient) {
					for (TPTCPClient client : m_lstNewClient) {
						try {
							SelectableChannel chn = client.getSocketChn();
							if (chn == null) {
								continue;
							}
							client.setKey(chn.register(m_selector, SelectionKey.OP_READ, client));
						} catch (ClosedChannelException e) {
							client.onClosed();
						}
					}
					m_lstNewClient.clear();
				}
				for (SelectionKey key : m_selector.selectedKeys()) {
					if (key.isValid() && key.isReadable()) {
						((TPTCPClient) key.attachment()).onReadable();
					}
				}
				m_selector.selectedKeys().clear();
				for (SelectionKey key : m_selector.keys()) {
					if (key.isValid()) {
						((TPTCPClient) key.attachment()).onTimer();
					}
				}
			} catch (Exception e) {
				if (!m_selector.isOpen()) {
					return;
				}
				e.printStackTrace();
			}
		}
	}
}
