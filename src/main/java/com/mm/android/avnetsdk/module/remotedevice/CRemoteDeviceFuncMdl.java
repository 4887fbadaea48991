package com.mm.android.avnetsdk.module.remotedevice;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_GetDeviceInfo;
import com.mm.android.avnetsdk.param.AV_OUT_GetDeviceInfo;
import com.mm.android.avnetsdk.protocolstack.DeviceInfoGetRequest;
import com.mm.android.avnetsdk.protocolstack.DeviceInfoGetResponse;

/**
 *  Get the list of remote devices of a logged-in device
 * Device Information Get module
 */
public class CRemoteDeviceFuncMdl {

    /**
     *  Get device information
     * @param hLoginID AV_Login returns the login handle
     * @param inParam  Input structure
     * @param outParam Output structure
     * @return 是否查询成功，false，表示查询失败，通过AV_GetLastError获取错误码
     */
    public boolean getDeviceInfoAll(AV_HANDLE hLoginID,AV_IN_GetDeviceInfo inParam,AV_OUT_GetDeviceInfo outParam){
        boolean bRet = false;
        // All three arguments are checked before the cast, so a null input never reaches the
        // device or the network.
        if (hLoginID == null || inParam == null || outParam ==null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return false;
        }
        // The cast assumes the login handle is a CDevice; any other AV_HANDLE type throws
        // ClassCastException.
        CDevice device = (CDevice)hLoginID;
        //If disconnected status, the operation cannot be effected
        if (device.isDisConnect()) {
            CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
            return false;
        }
        
        DeviceInfoGetRequest deviceInfoReq = new DeviceInfoGetRequest();
        // The request carries the device's current session ID so the reply can be matched to this
        // login.
        deviceInfoReq.m_session = device.getDevInfo().sessionId;
        DeviceInfoGetResponse info = new DeviceInfoGetResponse();
        // The call blocks for up to the configured network wait time, and the sequence ID pairs
        // the response with this request.
        int nWaitRet = device.pushAsSequenceOperate(deviceInfoReq, info,
			        deviceInfoReq.m_nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
        // Only -1 is treated as a timeout. Any other wait result falls through to the m_result
        // check, and if the device reports failure the method returns false without setting an
        // error code.
        if (nWaitRet == -1) {
            CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            return false;
        }
            
        if (info.m_result) {
            outParam.remoteDevices = info.m_remoteDevices;
            bRet = true;
        }

        return bRet;
    }

}
