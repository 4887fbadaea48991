package com.mm.android.avnetsdk.module.device;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_Login_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.DvrPDU;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

/**
 * 登录、注销与心跳：登录成功的设备留在列表里，由 CManager 的心跳线程定时发心跳。
 */
public class CDeviceFuncMdl {
	/** 设备回应的登录状态：密码错误、用户不存在 */
	private static final int LOGIN_PASSWORD_ERROR = 1;
	private static final int LOGIN_USER_NOT_EXIST = 2;

	private List<CDevice> m_lstDevice = new LinkedList<CDevice>();

	/**
	 * @return 登录句柄（CDevice），失败返回 null，原因在 refOutParam.emErrorCode 和最后错误码中
	 */
	public AV_HANDLE login(AV_IN_Login refInParam, AV_OUT_Login refOutParam) {
		if (refInParam == null || refOutParam == null || refInParam.strDevIP == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return null;
		}
		int nWaitTime = CManager.instance().getNetWorkParam().nWaitTime;
		CDevice device = new CDevice();
		if (device.getMainSocket().connect(refInParam.strDevIP, refInParam.nDevPort, nWaitTime) != 0) {
			refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_ConnectError;
			CManager.instance().setLastError(AVNetSDK.AV_Connect_Error);
			device.clean();
			return null;
		}

		DvrPDU req = new DvrPDU(DvrPDU.CMD_LOGIN, SequenceHelper.getNextID(), null);
		try {
			req.m_body = (refInParam.strUsername + "&&" + refInParam.strPassword).getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DvrPDU rep = new DvrPDU();
		if (device.pushAsSequenceOperate(req, rep, req.m_nSequenceID, nWaitTime) != 0) {
			refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_Timeout;
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			device.clean();
			return null;
		}
		if (rep.m_status != 0) {
			if (rep.m_status == LOGIN_PASSWORD_ERROR) {
				refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_PasswordError;
			} else if (rep.m_status == LOGIN_USER_NOT_EXIST) {
				refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_UserNotExist;
			} else {
				refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_Error;
			}
			CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
			device.clean();
			return null;
		}

		Afk_dvrdevice_info devInfo = new Afk_dvrdevice_info();
		devInfo.sessionId = rep.m_session;
		devInfo.nChannelCount = rep.m_param[0] & 0xFF;
		devInfo.strDeviceType = new String(rep.m_body);
		device.updateDeviceInfo(devInfo, refInParam.strDevIP, refInParam.nDevPort, refInParam.strUsername, refInParam.strPassword);
		device.setConnectStatusListener(refInParam.connStatusListener);
		device.getMainSocket().setKeepLiveBuf(new DvrPDU(DvrPDU.CMD_HEARTBEAT, 0, devInfo.sessionId).Serialize());
		synchronized (m_lstDevice) {
			m_lstDevice.add(device);
		}

		refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_NoError;
		refOutParam.strDeviceType = devInfo.strDeviceType;
		refOutParam.nChannelCount = devInfo.nChannelCount;
		refOutParam.nAnalogChnNum = devInfo.nChannelCount;
		return device;
	}

	public void logout(AV_HANDLE hLoginID) {
		if (!(hLoginID instanceof CDevice)) {
			CManager.instance().setLastError(AVNetSDK.AV_Invalid_Handle);
			return;
		}
		synchronized (m_lstDevice) {
			m_lstDevice.remove(hLoginID);
		}
		((CDevice) hLoginID).clean();
	}

	/** 给每个在线设备的主连接发一次心跳 */
	public void allHeartBeat() {
		synchronized (m_lstDevice) {
			for (CDevice device : m_lstDevice) {
				if (!device.isDisConnect()) {
					device.heartbeat();
				}
			}
		}
	}
}
