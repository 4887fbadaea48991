package com.mm.android.avnetsdk.module.sysOperation;

import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_ProductDefinition;
import com.mm.android.avnetsdk.param.AV_OUT_ProductDefinition;

/**
 * 没有功能用到这个模块：每个调用都记 AV_Unsupport_Error 并返回失败。
 */
public class CsysOperationFuncMdl extends CFuncMdl {
	public boolean getDeviceType(AV_HANDLE hLoginID, AV_IN_ProductDefinition inParam, AV_OUT_ProductDefinition outParam) {
		return unsupported();
	}
}
