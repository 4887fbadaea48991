package com.dh.mm.android.client;

import com.mm.android.tplayer.Event;

import dh.android.protocol.dssprotocol.Operation;
import dh.android.protocol.http.DHHttpStack;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

/**
 * A connection to a platform server (CMS or DMS): requests go out on httpClient, and each reply
 * that arrives (onOperation) wakes the request of the same sequence that waits for it.
 */
public abstract class Client {
	protected HttpSocket httpClient;
	protected List<RequestResponseItem> lstRequestItems;
	protected byte[] lstRequestItemsLock;
	protected NetEventListener netEventListener;
	private long m_nSequence = 0;

	public Client() {
		httpClient = new HttpSocket();
		httpClient.setClient(this);
		lstRequestItems = new LinkedList<RequestResponseItem>();
		lstRequestItemsLock = new byte[0];
	}

	public void setNetEventListener(NetEventListener listener) {
		netEventListener = listener;
	}

	protected synchronized long getNextSequence() {
		return ++m_nSequence;
	}

	/**
	 * Sends the operation's request; when bWait, waits up to nTimeout ms for its reply (in
	 * item.pdu). item.ret is -1 when it could not be sent or no reply came.
	 */
	protected RequestResponseItem processAction(Operation operation, long sequence, boolean bWait, int nTimeout) {
		RequestResponseItem ri = new RequestResponseItem(new Event(false), sequence);
		if (bWait) {
			synchronized (lstRequestItemsLock) {
				lstRequestItems.add(ri);
			}
		}
		DHHttpStack packet = operation.serialize();
		int nRet;
		try {
			nRet = httpClient.write(-1, packet.packet().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			nRet = -1;
		}
		if (bWait) {
			if (nRet == 0) {
				synchronized (ri.event) {
					try {
						if (!ri.event.bSet && nTimeout > 0) {
							ri.event.wait(nTimeout);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			synchronized (lstRequestItemsLock) {
				lstRequestItems.remove(ri);
			}
		}
		if (nRet != 0 || (bWait && !ri.event.bSet)) {
			ri.ret = -1;
		}
		return ri;
	}

	/** A reply: wakes the requests that wait for its sequence. */
	public int onOperation(Operation operation) {
		synchronized (lstRequestItemsLock) {
			for (RequestResponseItem ri : lstRequestItems) {
				if (String.valueOf(ri.sequence).equals(operation.getPDU().getSequence())) {
					ri.pdu = operation.getPDU();
					synchronized (ri.event) {
						ri.event.setEvent();
						ri.event.notify();
					}
				}
			}
		}
		return 0;
	}

	/** nCurDataLen bytes of a reply of nTotalDataLen have arrived. */
	public int onParseProgress(int nCurDataLen, int nTotalDataLen) {
		return 0;
	}

	public int disconnect() {
		return 0;
	}

	public int reconnect() {
		return 0;
	}

	public int heartBeat() {
		return httpClient.heartbeat();
	}
}
