package com.mm.android.avnetsdk.module;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.module.device.CTcpSocket;
import com.mm.android.avnetsdk.operate.CSequenceOperate;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_PlayPosInfo;
import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.param.IAV_PlayerEventListener;
import com.mm.android.avnetsdk.protocolstack.DvrPDU;
import com.mm.android.avnetsdk.utilty.ExtByte;
import com.mm.android.avnetsdk.utilty.SequenceHelper;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.PlayEvent;
import com.mm.android.avplaysdk.render.BasicSurfaceView;

import java.util.Calendar;

/**
 * 监视和回放句柄的共同部分：一个播放库的播放端口（抓图、录像、声音、渲染、暂停、倍速都交给它），
 * 播放库的事件转给 IAV_PlayerEventListener；码流句柄另有一条到设备的子连接，收到的媒体帧送进播放端口。
 */
public abstract class CPlayHandle implements AV_HANDLE, IPlayListener {
	private static int s_nConnectID = 0;

	protected IPlayHandle m_hPlayer = null;
	protected IAV_PlayerEventListener m_eventListener = null;
	protected CDevice m_device = null;
	protected int m_nConnectID = 0;

	/** 打开码流端口并开始在 view 上播放 */
	protected boolean openPlayer(BasicSurfaceView view, IAV_PlayerEventListener listener) {
		m_eventListener = listener;
		m_hPlayer = AVPlaySDK.openStream(null, 500, 0, false, null);
		if (m_hPlayer == null || !AVPlaySDK.play(m_hPlayer, view, this)) {
			closePlayer();
			return false;
		}
		return true;
	}

	protected void closePlayer() {
		if (m_hPlayer != null) {
			AVPlaySDK.stop(m_hPlayer);
			AVPlaySDK.closeStream(m_hPlayer);
			m_hPlayer = null;
		}
	}

	/**
	 * 打开到设备的子连接并在上面发码流请求，等设备回应。
	 *
	 * @return 回应，连接失败、超时或设备拒绝时返回 null 并记下错误码
	 */
	protected DvrPDU openStream(CDevice device, DvrPDU req) {
		m_device = device;
		int nWaitTime = CManager.instance().getNetWorkParam().nWaitTime;
		CTcpSocket sub = new CTcpSocket();
		if (sub.connect(device.getDevIp(), device.getDevPort(), nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Connect_Error);
			return null;
		}
		synchronized (CPlayHandle.class) {
			m_nConnectID = ++s_nConnectID;
		}
		device.addSubTcpSocket(m_nConnectID, sub);
		sub.setPlayHandle(this);

		req.m_nSequenceID = SequenceHelper.getNextID();
		req.m_session = device.getDevInfo().sessionId;
		DvrPDU rep = new DvrPDU();
		CSequenceOperate op = new CSequenceOperate();
		op.setSequenceID(req.m_nSequenceID);
		op.setSendPDU(req);
		op.setRecvPDU(rep);
		synchronized (op.getWaitEvent()) {
			if (device.pushSubOperate(op, m_nConnectID) == 0) {
				try {
					op.getWaitEvent().wait(nWaitTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (!op.getWaitEvent().bSet) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		} else if (rep.m_status != 0) {
			CManager.instance().setLastError(req.m_cmd == DvrPDU.CMD_REALPLAY ? AVNetSDK.AV_Unit_Error : AVNetSDK.AV_NO_Record);
		} else {
			return rep;
		}
		closeStream();
		return null;
	}

	/** 在子连接上发一条不等回应的请求 */
	protected boolean sendStream(DvrPDU req) {
		CTcpSocket sub = m_device == null ? null : m_device.getSubTcpSocket(m_nConnectID);
		if (sub == null) {
			return false;
		}
		req.m_session = m_device.getDevInfo().sessionId;
		return sub.write(0, req.Serialize()) == 0;
	}

	protected void closeStream() {
		if (m_device != null) {
			m_device.removeSubTcpSocket(m_nConnectID);
		}
	}

	/** 子连接上收到一帧媒体数据（MEDIA 或 MEDIA_END） */
	public void onMediaFrame(byte[] pdu) {
		if ((pdu[0] & 0xFF) == DvrPDU.MEDIA && m_hPlayer != null) {
			AVPlaySDK.inputData(m_hPlayer, pdu, DvrPDU.HEADER_LEN, pdu.length - DvrPDU.HEADER_LEN);
		}
	}

	/** 子连接被设备断开 */
	public void onStreamDisconnect() {
	}

	/** 媒体帧头里的帧时间（秒） */
	protected static int frameTime(byte[] pdu) {
		return ExtByte.getDWORD(pdu, 16);
	}

	public static AV_Time toAVTime(long nSeconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(nSeconds * 1000);
		AV_Time time = new AV_Time();
		time.nYear = c.get(Calendar.YEAR);
		time.nMonth = c.get(Calendar.MONTH) + 1;
		time.nDay = c.get(Calendar.DAY_OF_MONTH);
		time.nHour = c.get(Calendar.HOUR_OF_DAY);
		time.nMinute = c.get(Calendar.MINUTE);
		time.nSecond = c.get(Calendar.SECOND);
		return time;
	}

	/** AV_Time 转成秒；超出范围的字段（如 nSecond 为 75 或 -3）按进位/借位计算 */
	public static int toSeconds(AV_Time time) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(time.nYear, time.nMonth - 1, time.nDay, time.nHour, time.nMinute, time.nSecond);
		return (int) (c.getTimeInMillis() / 1000);
	}

	/** 报告播放位置，到达结束时间时报告回放结束 */
	protected void reportPos(int nStartTime, int nEndTime, int nCurTime) {
		if (m_eventListener == null) {
			return;
		}
		AV_PlayPosInfo pos = new AV_PlayPosInfo();
		pos.startTime = toAVTime(nStartTime);
		pos.endTime = toAVTime(nEndTime);
		pos.curTime = toAVTime(nCurTime);
		m_eventListener.onPlayPos(this, pos, null);
		if (nCurTime >= nEndTime) {
			m_eventListener.playBackFinish(this);
		}
	}

	public boolean snapPicture(String strFileName, int nQuality) {
		return m_hPlayer != null && AVPlaySDK.snapPicture(m_hPlayer, strFileName, nQuality);
	}

	public boolean startRecord(AV_IN_StartRecord inPara) {
		if (m_hPlayer == null || inPara == null || inPara.filePath == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		return AVPlaySDK.startRecord(m_hPlayer, inPara.filePath);
	}

	public boolean stopRecord() {
		if (m_hPlayer == null) {
			return false;
		}
		AVPlaySDK.stopRecord(m_hPlayer);
		return true;
	}

	public boolean openAudio() {
		return m_hPlayer != null && AVPlaySDK.openAudio(m_hPlayer);
	}

	public boolean closeAudio() {
		return m_hPlayer != null && AVPlaySDK.closeAudio(m_hPlayer);
	}

	public void enableImageScale(boolean isScale) {
		if (m_hPlayer != null && !isScale) {
			AVPlaySDK.resetPlayer(m_hPlayer);
		}
	}

	public void enableRender(boolean bRender) {
		if (m_hPlayer != null) {
			AVPlaySDK.enableRender(m_hPlayer, bRender);
		}
	}

	public boolean pausePlayback(boolean bPause) {
		return m_hPlayer != null && AVPlaySDK.pause(m_hPlayer, bPause);
	}

	public boolean setPlaySpeed(int nMultiSpeed) {
		return m_hPlayer != null && AVPlaySDK.setPlaySpeed(m_hPlayer, nMultiSpeed);
	}

	public int getPlaySpeed() {
		return m_hPlayer == null ? -1 : AVPlaySDK.getPlaySpeed(m_hPlayer);
	}

	public void setPlayOneFrameMode(boolean byFrame) {
		if (m_hPlayer != null) {
			AVPlaySDK.setPlayOneFrameMode(m_hPlayer, byFrame);
		}
	}

	public void playOneFrame() {
		if (m_hPlayer != null) {
			AVPlaySDK.playOneFrame(m_hPlayer);
		}
	}

	@Override
	public int onSolutionChanged(IPlayHandle hPlayHandle, int nWidth, int nHeight) {
		if (m_eventListener != null) {
			m_eventListener.onResolutionChange(this, nWidth, nHeight);
		}
		return 0;
	}

	@Override
	public int onPlayPosition(IPlayHandle hPlayHandle, int nStartTime, int nEndTime, int nCurTime) {
		return 0;
	}

	@Override
	public int onLostFrame(IPlayHandle hPlayHandle) {
		if (m_eventListener != null) {
			m_eventListener.onFrameLost(this);
		}
		return 0;
	}

	@Override
	public int onNotSupportStream(IPlayHandle hPlayHandle) {
		if (m_eventListener != null) {
			m_eventListener.onNotSupportedEncode(this);
		}
		return 0;
	}

	@Override
	public int onPlayStatus(PlayEvent playEvent) {
		if (m_eventListener != null) {
			m_eventListener.onPlayEvent(this, playEvent);
		}
		return 0;
	}
}
