package com.mm.android.avnetsdk.module.playback;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CPlayHandle;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_IN_Seek;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_OUT_Seek;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;

/**
 * 播放本地录像文件：播放库打开文件播放，它报告的位置转给 IAV_PlayerEventListener。
 */
public class CFilePlayBack extends CPlayHandle {

	boolean playBackByFile(AV_IN_PlayBackByFile refInParam, AV_OUT_PlayBackByFile refOutParam) {
		if (refInParam == null || refInParam.FilePath == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		m_eventListener = refInParam.playerEventListener;
		m_hPlayer = AVPlaySDK.openFile(refInParam.FilePath, false);
		if (m_hPlayer == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		if (!AVPlaySDK.play(m_hPlayer, refInParam.playView, this)) {
			stopPlayback();
			return false;
		}
		return true;
	}

	@Override
	public int onPlayPosition(IPlayHandle hPlayHandle, int nStartTime, int nEndTime, int nCurTime) {
		reportPos(nStartTime, nEndTime, nCurTime);
		return 0;
	}

	int seekPlay(AV_IN_Seek refInParam, AV_OUT_Seek pOutParam) {
		return m_hPlayer != null && AVPlaySDK.setPlayPos(m_hPlayer, toSeconds(refInParam.stuPlayPos)) ? 0 : -1;
	}

	void stopPlayback() {
		if (m_hPlayer != null) {
			AVPlaySDK.stop(m_hPlayer);
			AVPlaySDK.closeFile(m_hPlayer);
			m_hPlayer = null;
		}
	}
}
