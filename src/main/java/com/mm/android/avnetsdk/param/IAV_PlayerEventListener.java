package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.PlayEvent;

import java.util.List;

public interface IAV_PlayerEventListener {
	public void playBackFinish(AV_HANDLE hPlay);

	public int onPlayPos(AV_HANDLE hPlay, AV_PlayPosInfo pPlayPos, Object userParam);

	public void onResolutionChange(AV_HANDLE hPlay, int nWidth, int nHeight);

	public void onRecordInfo(Object hPlay, AV_Time startTime, AV_Time endTime, List<RecordFileInfo> records);

	public void onPlayEvent(AV_HANDLE hPlay, PlayEvent event);

	public void onNotSupportedEncode(AV_HANDLE hPlay);

	public void onFrameRateChange(AV_HANDLE hPlay, int nFrameRate);

	public void onFrameLost(AV_HANDLE hPlay);
}
