package com.mm.android.avnetsdk.module.realplay;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;

/**
 * 监视模块：开始/停止监视，以及监视句柄上的抓图、录像、渲染。
 */
public class CRealPlayFuncMdl extends CFuncMdl {

	public AV_HANDLE startRealPlay(AV_HANDLE hLoginID, AV_IN_RealPlay refInParam, AV_OUT_RealPlay refOutParam) {
		if (refInParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return null;
		}
		CDevice device = getDevice(hLoginID);
		if (device == null) {
			return null;
		}
		CRealPlay realPlay = new CRealPlay();
		return realPlay.startRealPlay(device, refInParam) ? realPlay : null;
	}

	public boolean stopRealPlay(AV_HANDLE hRealHandle) {
		CRealPlay realPlay = realPlay(hRealHandle);
		if (realPlay != null) {
			realPlay.stopRealPlay();
		}
		return realPlay != null;
	}

	public boolean snapPicture(AV_HANDLE handle, String strFileName, int nQuality) {
		CRealPlay realPlay = realPlay(handle);
		return realPlay != null && realPlay.snapPicture(strFileName, nQuality);
	}

	public boolean startRecord(AV_HANDLE handle, AV_IN_StartRecord inPara, AV_OUT_StartRecord outPara) {
		CRealPlay realPlay = realPlay(handle);
		return realPlay != null && realPlay.startRecord(inPara);
	}

	public boolean stopRecord(AV_HANDLE handle) {
		CRealPlay realPlay = realPlay(handle);
		return realPlay != null && realPlay.stopRecord();
	}

	public void enableImageScale(AV_HANDLE handle, boolean isScale) {
		CRealPlay realPlay = realPlay(handle);
		if (realPlay != null) {
			realPlay.enableImageScale(isScale);
		}
	}

	public void enableRender(AV_HANDLE handle, boolean bRender) {
		CRealPlay realPlay = realPlay(handle);
		if (realPlay != null) {
			realPlay.enableRender(bRender);
		}
	}

	private CRealPlay realPlay(AV_HANDLE handle) {
		if (!(handle instanceof CRealPlay)) {
			CManager.instance().setLastError(AVNetSDK.AV_Invalid_Handle);
			return null;
		}
		return (CRealPlay) handle;
	}
}
