package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_IN_NewConfig;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_IN_TalkFormat;
import com.mm.android.avnetsdk.param.AV_IN_Transmit;
import com.mm.android.avnetsdk.param.AV_OUT_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfig;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_TalkFormat;
import com.mm.android.avnetsdk.param.AV_OUT_Transmit;

/**
 * 没有功能用到这个模块：每个调用都记 AV_Unsupport_Error 并返回失败。
 */
public class CConfigFuncMdl extends CFuncMdl {
	public boolean AV_QueryTalkFormat(AV_HANDLE hLoginID, AV_IN_TalkFormat inParam, AV_OUT_TalkFormat outParam) {
		return unsupported();
	}

	public boolean AV_GetDeviceConfig(AV_HANDLE hLoginID, AV_IN_Config inParam, AV_OUT_Config outParam) {
		return unsupported();
	}

	public boolean AV_SetDeviceConfig(AV_HANDLE hLoginID, AV_IN_Config inParam, AV_OUT_Config outParam) {
		return unsupported();
	}

	public boolean AV_GetNewDeviceConfig(AV_HANDLE hLoginID, AV_IN_NewConfig inParam, AV_OUT_NewConfig outParam) {
		return unsupported();
	}

	public boolean AV_SetNewDeviceConfig(AV_HANDLE hLoginID, AV_IN_NewConfig inParam, AV_OUT_NewConfig outParam) {
		return unsupported();
	}

	public boolean AV_GetNewDeviceConfigEx(AV_HANDLE hLoginID, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam) {
		return unsupported();
	}

	public boolean AV_SetNewDeviceConfigEx(AV_HANDLE hLoginID, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam) {
		return unsupported();
	}

	public boolean AV_GetConfigCaps(AV_HANDLE hLoginID, AV_IN_ConfigCaps inParam, AV_OUT_ConfigCaps outParam) {
		return unsupported();
	}

	public boolean AV_GetAlarmCaps(AV_HANDLE hLoginID, AV_IN_AlarmCaps inParam, AV_OUT_AlarmCaps outParam) {
		return unsupported();
	}

	public boolean AV_Transmit(AV_HANDLE hLoginID, AV_IN_Transmit inParam, AV_OUT_Transmit outParam) {
		return unsupported();
	}
}
