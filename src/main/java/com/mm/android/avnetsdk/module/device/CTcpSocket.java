package com.mm.android.avnetsdk.module.device;

import com.mm.android.avnetsdk.module.CPlayHandle;
import com.mm.android.avnetsdk.protocolstack.DvrPDU;
import com.mm.android.tplayer.ITPListener;
import com.mm.android.tplayer.TPTCPClient;

/**
 * 与设备的一条连接：把收到的字节流切成完整消息（32 字节头加消息体），媒体帧交给播放句柄，其余交给
 * 设备的请求数据去配对回应。主连接断开时通知设备。
 */
public class CTcpSocket extends TPTCPClient implements ITPListener {
	private CDevice m_device = null;
	private COperateData m_operateData = null;
	private CPlayHandle m_playHandle = null;

	public CTcpSocket() {
		setListener(this);
	}

	public void setDevice(CDevice device) {
		m_device = device;
	}

	public void setOperateData(COperateData operateData) {
		m_operateData = operateData;
	}

	public void setPlayHandle(CPlayHandle playHandle) {
		m_playHandle = playHandle;
	}

	@Override
	public int onData(int nConnId, byte[] buffer, int nLen) {
		int nOffset = 0;
		int nFrameLen;
		while ((nFrameLen = DvrPDU.frameLength(buffer, nOffset, nLen)) > 0) {
			byte[] pdu = new byte[nFrameLen];
			System.arraycopy(buffer, nOffset, pdu, 0, nFrameLen);
			nOffset += nFrameLen;
			int cmd = pdu[0] & 0xFF;
			if ((cmd == DvrPDU.MEDIA || cmd == DvrPDU.MEDIA_END) && m_playHandle != null) {
				m_playHandle.onMediaFrame(pdu);
			} else if (m_operateData != null) {
				m_operateData.onReceive(pdu);
			}
		}
		return nLen - nOffset;
	}

	@Override
	public int onSendDataAck(int nConnId, int nId) {
		return 0;
	}

	@Override
	public int onDisconnect(int nConnId) {
		if (m_device != null) {
			m_device.onDisConnect();
		}
		if (m_playHandle != null) {
			m_playHandle.onStreamDisconnect();
		}
		return 0;
	}

	@Override
	public int onReconnect(int nConnId) {
		return 0;
	}
}
