package com.mm.android.avnetsdk.module;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;

/**
 * 功能模块的基类。
 */
public class CFuncMdl {
	/**
	 * 取登录句柄对应的设备：句柄为空或不是登录句柄时记 AV_Invalid_Handle，设备已断开时记 AV_DEV_DISCONNECT，
	 * 这两种情况都返回 null。
	 */
	public CDevice getDevice(AV_HANDLE hLoginID) {
		if (!(hLoginID instanceof CDevice)) {
			CManager.instance().setLastError(AVNetSDK.AV_Invalid_Handle);
			return null;
		}
		CDevice device = (CDevice) hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return null;
		}
		return device;
	}

	/** 不支持的功能：记 AV_Unsupport_Error，返回 false */
	protected boolean unsupported() {
		CManager.instance().setLastError(AVNetSDK.AV_Unsupport_Error);
		return false;
	}
}
