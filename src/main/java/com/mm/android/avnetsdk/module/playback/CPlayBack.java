package com.mm.android.avnetsdk.module.playback;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.CPlayHandle;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_IN_Seek;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_OUT_Seek;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avnetsdk.protocolstack.DvrPDU;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.util.ArrayList;
import java.util.List;

/**
 * 按时间回放设备上的录像：子连接上请求时间段，设备回应这段时间内的录像段后发录像帧，最后发结束帧。
 * 位置取自每帧的帧时间；暂停、定位发给设备。
 */
public class CPlayBack extends CPlayHandle {
	private int m_nStartTime;
	private int m_nEndTime;
	private List<RecordFileInfo> m_lstRecords = new ArrayList<RecordFileInfo>();

	boolean playBackByTime(AV_HANDLE hLoginID, AV_IN_PlayBackByTime refInParam, AV_OUT_PlayBackByTime refOutParam, CFuncMdl mdl) {
		if (refInParam == null || refInParam.stuStartTime == null || refInParam.stuEndTime == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		CDevice device = mdl.getDevice(hLoginID);
		if (device == null || !openPlayer(refInParam.playView, refInParam.playerEventListener)) {
			return false;
		}
		m_nStartTime = toSeconds(refInParam.stuStartTime);
		m_nEndTime = toSeconds(refInParam.stuEndTime);
		DvrPDU req = new DvrPDU();
		req.m_cmd = DvrPDU.CMD_PLAYBACK;
		req.m_body = new byte[12];
		ExtByte.DWORD(req.m_body, 0, refInParam.nChannelID);
		ExtByte.DWORD(req.m_body, 4, m_nStartTime);
		ExtByte.DWORD(req.m_body, 8, m_nEndTime);
		DvrPDU rep = openStream(device, req);
		if (rep == null) {
			closePlayer();
			return false;
		}
		for (int i = 0; i + 8 <= rep.m_body.length; i += 8) {
			RecordFileInfo record = new RecordFileInfo();
			record.nChannelID = refInParam.nChannelID;
			record.startTime = toAVTime(ExtByte.getDWORD(rep.m_body, i));
			record.endTime = toAVTime(ExtByte.getDWORD(rep.m_body, i + 4));
			m_lstRecords.add(record);
		}
		if (m_eventListener != null) {
			m_eventListener.onRecordInfo(this, refInParam.stuStartTime, refInParam.stuEndTime, m_lstRecords);
		}
		return true;
	}

	List<RecordFileInfo> getPlayBackFileList() {
		return m_lstRecords;
	}

	@Override
	public void onMediaFrame(byte[] pdu) {
		super.onMediaFrame(pdu);
		reportPos(m_nStartTime, m_nEndTime, (pdu[0] & 0xFF) == DvrPDU.MEDIA_END ? m_nEndTime : frameTime(pdu));
	}

	@Override
	public boolean pausePlayback(boolean bPause) {
		DvrPDU req = new DvrPDU();
		req.m_cmd = DvrPDU.CMD_PAUSE;
		req.m_param[0] = (byte) (bPause ? 1 : 0);
		return sendStream(req) && super.pausePlayback(bPause);
	}

	int seekPlay(AV_IN_Seek refInParam, AV_OUT_Seek pOutParam) {
		DvrPDU req = new DvrPDU();
		req.m_cmd = DvrPDU.CMD_SEEK;
		req.setParam(toSeconds(refInParam.stuPlayPos));
		return sendStream(req) ? 0 : -1;
	}

	void stopPlayback() {
		closeStream();
		closePlayer();
	}

	boolean startDownloadFile(RecordFileInfo recordFileInfo) {
		CManager.instance().setLastError(AVNetSDK.AV_Unsupport_Error);
		return false;
	}

	boolean stopDownloadFile() {
		CManager.instance().setLastError(AVNetSDK.AV_Unsupport_Error);
		return false;
	}
}
