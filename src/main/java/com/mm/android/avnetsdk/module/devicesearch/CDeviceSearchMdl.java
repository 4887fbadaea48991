package com.mm.android.avnetsdk.module.devicesearch;

import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.param.AV_IN_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_IN_SearchLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_SearchLanDevice;

/**
 * 没有功能用到这个模块：每个调用都记 AV_Unsupport_Error 并返回失败。
 */
public class CDeviceSearchMdl extends CFuncMdl {
	public boolean StartSearchLanDevice(AV_IN_SearchLanDevice inParam, AV_OUT_SearchLanDevice outParam) {
		return unsupported();
	}

	public void StopSearchLanDevice() {
		unsupported();
	}

	public boolean ModifyLanDevice(AV_IN_ModifyLanDevice inParam, AV_OUT_ModifyLanDevice outParam) {
		return unsupported();
	}
}
