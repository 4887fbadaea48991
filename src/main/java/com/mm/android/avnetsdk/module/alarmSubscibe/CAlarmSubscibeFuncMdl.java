package com.mm.android.avnetsdk.module.alarmSubscibe;

import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_GPS;
import com.mm.android.avnetsdk.param.AV_OUT_GPS;

/**
 * 没有功能用到这个模块：每个调用都记 AV_Unsupport_Error 并返回失败。
 */
public class CAlarmSubscibeFuncMdl extends CFuncMdl {
	public AV_HANDLE sendGPSAlarm(AV_HANDLE hLoginID, AV_IN_GPS inParam, AV_OUT_GPS outParam) {
		unsupported();
		return null;
	}

	public void stopGPSAlarm(AV_HANDLE hGpsHandle) {
		unsupported();
	}
}
