package com.mm.android.avnetsdk.module.realplay;

import com.mm.android.avnetsdk.module.CPlayHandle;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_MediaInfo;
import com.mm.android.avnetsdk.protocolstack.DvrPDU;

/**
 * 监视句柄：一条子连接上的实时码流，每帧送进播放端口并交给数据监听者。
 */
public class CRealPlay extends CPlayHandle {
	private AV_IN_RealPlay m_inParam;

	boolean startRealPlay(CDevice device, AV_IN_RealPlay inParam) {
		m_inParam = inParam;
		if (!openPlayer(inParam.playView, inParam.playerEventListener)) {
			return false;
		}
		DvrPDU req = new DvrPDU();
		req.m_cmd = DvrPDU.CMD_REALPLAY;
		req.m_param[0] = (byte) inParam.nChannelID;
		req.m_param[1] = (byte) inParam.nSubType;
		if (openStream(device, req) == null) {
			closePlayer();
			return false;
		}
		return true;
	}

	void stopRealPlay() {
		closeStream();
		closePlayer();
	}

	@Override
	public void onMediaFrame(byte[] pdu) {
		super.onMediaFrame(pdu);
		if (m_inParam.dataListener != null) {
			m_inParam.dataListener.onData(this, pdu, DvrPDU.HEADER_LEN, pdu.length - DvrPDU.HEADER_LEN, new AV_MediaInfo(), null);
		}
	}

	@Override
	public void onStreamDisconnect() {
		if (m_inParam.netWorkListener != null) {
			m_inParam.netWorkListener.onConnectStatus(this, false, m_device, null);
		}
	}
}
