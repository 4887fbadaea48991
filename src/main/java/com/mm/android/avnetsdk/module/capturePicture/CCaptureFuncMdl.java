package com.mm.android.avnetsdk.module.capturePicture;

import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Capture;
import com.mm.android.avnetsdk.param.AV_OUT_Capture;

/**
 * 没有功能用到这个模块：每个调用都记 AV_Unsupport_Error 并返回失败。
 */
public class CCaptureFuncMdl extends CFuncMdl {
	public AV_HANDLE createCapture(AV_HANDLE hLoginID, AV_IN_Capture inParam, AV_OUT_Capture outParam) {
		unsupported();
		return null;
	}

	public int startCapture(AV_HANDLE cHandle) {
		unsupported();
		return -1;
	}

	public boolean stopCapture(AV_HANDLE cHandle, int cmdSerial) {
		return unsupported();
	}
}
