package com.mm.android.avnetsdk.module.device;

import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.param.IAV_NotifyProcess;
import com.mm.android.tplayer.Event;

import java.util.LinkedList;
import java.util.List;

/**
 * 一个设备已发送、还在等回应的请求。收到的消息先交给它的请求，不是任何请求的回应的交给通知监听者。
 */
public class COperateData {
	private List<COperate> m_lstOperate = new LinkedList<COperate>();
	private CDevice m_device = null;
	private IAV_NotifyProcess m_notifyListener = null;

	public synchronized void addOperate(COperate operate) {
		m_lstOperate.add(operate);
	}

	public void setNotifyListener(CDevice device, IAV_NotifyProcess listener) {
		m_device = device;
		m_notifyListener = listener;
	}

	/** 收到一条完整消息 */
	public void onReceive(byte[] pdu) {
		COperate match = null;
		synchronized (this) {
			for (COperate operate : m_lstOperate) {
				if (operate.isResponse(pdu)) {
					match = operate;
					m_lstOperate.remove(operate);
					break;
				}
			}
		}
		if (match == null) {
			if (m_notifyListener != null) {
				m_notifyListener.onNotify(m_device, pdu);
			}
			return;
		}
		if (match.getRecvPDU() != null) {
			match.getRecvPDU().Deserialize(pdu);
		}
		Event event = match.getWaitEvent();
		synchronized (event) {
			event.setEvent();
			event.notify();
		}
	}

	/** 连接已断开：不再有回应，叫醒所有等待者（事件不置位，等待按失败处理） */
	public void onDisConnect() {
		List<COperate> lstOperate;
		synchronized (this) {
			lstOperate = new LinkedList<COperate>(m_lstOperate);
			m_lstOperate.clear();
		}
		for (COperate operate : lstOperate) {
			synchronized (operate.getWaitEvent()) {
				operate.getWaitEvent().notify();
			}
		}
	}
}
