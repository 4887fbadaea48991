package com.mm.android.avnetsdk.module.iocontrol;

import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_IOControl;
import com.mm.android.avnetsdk.param.AV_IN_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_OUT_QueryIOControlState;

/**
 * 没有功能用到这个模块：每个调用都记 AV_Unsupport_Error 并返回失败。
 */
public class CIOControlFuncMdl extends CFuncMdl {
	public boolean QueryIOControlState(AV_HANDLE hLoginID, AV_IN_QueryIOControlState inParam, AV_OUT_QueryIOControlState outParam) {
		return unsupported();
	}

	public boolean IOControl(AV_HANDLE hLoginID, AV_IN_IOControl inParam) {
		return unsupported();
	}
}
