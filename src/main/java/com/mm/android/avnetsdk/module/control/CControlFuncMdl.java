package com.mm.android.avnetsdk.module.control;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_OUT_PTZ;
import com.mm.android.avnetsdk.protocolstack.DvrPDU;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

/**
 * 云台控制：命令在主连接上发出，设备不回应。
 */
public class CControlFuncMdl extends CFuncMdl {

	public boolean ControlPTZ(AV_HANDLE hLoginID, AV_IN_PTZ pInParam, AV_OUT_PTZ outParam) {
		if (pInParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		CDevice device = getDevice(hLoginID);
		if (device == null) {
			return false;
		}
		DvrPDU req = new DvrPDU(DvrPDU.CMD_PTZ, SequenceHelper.getNextID(), device.getDevInfo().sessionId);
		req.m_param[0] = (byte) pInParam.nChannelID;
		req.m_param[1] = (byte) pInParam.nType;
		req.m_param[2] = (byte) pInParam.nParam2;
		req.m_param[3] = (byte) (pInParam.bStop ? 1 : 0);
		if (device.getMainSocket().write(0, req.Serialize()) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Network_Error);
			return false;
		}
		return true;
	}
}
