/*
 * Wraps five door-station operations as blocking request/response exchanges on a logged-in device:
 * opening a door, querying a call's state, attaching to and detaching from call-state updates, and
 * ending a call. Every method takes the same path. It checks its arguments and rejects a device
 * already marked disconnected. It then fills a request PDU with the session ID from the device's
 * login info, the caller's target and, where the request has one, a call ID. Finally it hands the
 * request and an empty response to CDevice.pushAsSequenceOperate, which sends on the main
 * connection and waits up to the global network wait time. Failures come back as false plus a code
 * stored through CManager.setLastError; only getCallState copies data into its output parameter.
 */
package com.mm.android.avnetsdk.module.accesscontrol;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_AttachCallState;
import com.mm.android.avnetsdk.param.AV_IN_DetachCallState;
import com.mm.android.avnetsdk.param.AV_IN_Disconnect;
import com.mm.android.avnetsdk.param.AV_IN_GetCallState;
import com.mm.android.avnetsdk.param.AV_IN_OpenDoor;
import com.mm.android.avnetsdk.param.AV_OUT_AttachCallState;
import com.mm.android.avnetsdk.param.AV_OUT_DetachCallState;
import com.mm.android.avnetsdk.param.AV_OUT_Disconnect;
import com.mm.android.avnetsdk.param.AV_OUT_GetCallState;
import com.mm.android.avnetsdk.param.AV_OUT_OpenDoor;
import com.mm.android.avnetsdk.protocolstack.AttachCallStateRequest;
import com.mm.android.avnetsdk.protocolstack.AttachCallStateResponse;
import com.mm.android.avnetsdk.protocolstack.DetachCallStateRequest;
import com.mm.android.avnetsdk.protocolstack.DetachCallStateResponse;
import com.mm.android.avnetsdk.protocolstack.GetCallStateRequest;
import com.mm.android.avnetsdk.protocolstack.GetCallStateResponse;
import com.mm.android.avnetsdk.protocolstack.OpenDoorRequest;
import com.mm.android.avnetsdk.protocolstack.OpenDoorResponse;
import com.mm.android.avnetsdk.protocolstack.VTODisconnectRequest;
import com.mm.android.avnetsdk.protocolstack.VTODisconnectResponse;

public class CAccessControlFuncMdl {
	/**
	 * Returns true only when the send succeeded, the wait ended with the event set and the reply's
	 * m_result is true. A reply with m_result false returns false without setting any last error.
	 * outParam must be non-null but is never written.
	 */
	public boolean openDoor(AV_HANDLE hLoginID, AV_IN_OpenDoor inParam, AV_OUT_OpenDoor outParam) {
		boolean result = false;
		if (hLoginID == null || inParam == null || outParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		} else {
			// The handle must be a CDevice; any other AV_HANDLE implementation makes this cast
			// throw ClassCastException.
			CDevice device = (CDevice) hLoginID;
			// Checked before getDevInfo(): CDevice.clean() nulls the login info and also sets this
			// flag, so a cleaned device stops here instead of reaching the session lookup below.
			if (device.isDisConnect()) {
				CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			} else {
				// 发送请求
				OpenDoorRequest openDoorReq = new OpenDoorRequest();
				openDoorReq.m_session = device.getDevInfo().sessionId;
				openDoorReq.m_target = inParam.target;

				// 等待回应
				OpenDoorResponse openDoorRep = new OpenDoorResponse();

				// -1 covers both a failed send and no reply within nWaitTime, so both are reported
				// as a timeout. The request's own sequence ID becomes the operate's sequence ID.
				// If nWaitTime is 0, the call returns right after sending and m_result is read
				// without any wait.
				if (device.pushAsSequenceOperate(openDoorReq, openDoorRep, openDoorReq.m_nSequenceID, CManager
						.instance().getNetWorkParam().nWaitTime) == -1) {
					CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				} else {
					// 处理回应
					if (openDoorRep.m_result) {
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Same flow as openDoor, but the request also carries the caller's call ID. On a successful
	 * reply the state is copied into outParam.callState; on any failure outParam is left
	 * untouched.
	 */
	public boolean getCallState(AV_HANDLE hLoginID, AV_IN_GetCallState inParam, AV_OUT_GetCallState outParam) {
		boolean result = false;
		if (hLoginID == null || inParam == null || outParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		} else {
			CDevice device = (CDevice) hLoginID;
			if (device.isDisConnect()) {
				CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			} else {
				// 发送请求
				GetCallStateRequest getCallStateReq = new GetCallStateRequest();
				getCallStateReq.m_session = device.getDevInfo().sessionId;
				getCallStateReq.m_callID = inParam.callID;
				getCallStateReq.m_target = inParam.target;

				// 等待回应
				GetCallStateResponse getCallStateRep = new GetCallStateResponse();

				if (device.pushAsSequenceOperate(getCallStateReq, getCallStateRep, getCallStateReq.m_nSequenceID,
						CManager.instance().getNetWorkParam().nWaitTime) == -1) {
					CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				} else {
					// 处理回应
					if (getCallStateRep.m_result) {
						outParam.callState = getCallStateRep.m_callState;
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Same flow as openDoor: the reply's m_result alone decides success, and outParam is not
	 * written.
	 */
	public boolean attachCallState(AV_HANDLE hLoginID, AV_IN_AttachCallState inParam, AV_OUT_AttachCallState outParam) {
		boolean result = false;
		if (hLoginID == null || inParam == null || outParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		} else {
			CDevice device = (CDevice) hLoginID;
			if (device.isDisConnect()) {
				CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			} else {
				// 发送请求
				AttachCallStateRequest attachCallStateReq = new AttachCallStateRequest();
				attachCallStateReq.m_session = device.getDevInfo().sessionId;
				attachCallStateReq.m_target = inParam.target;

				// 等待回应
				AttachCallStateResponse attachCallStateRep = new AttachCallStateResponse();

				if (device.pushAsSequenceOperate(attachCallStateReq, attachCallStateRep,
						attachCallStateReq.m_nSequenceID, CManager.instance().getNetWorkParam().nWaitTime) == -1) {
					CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				} else {
					// 处理回应
					if (attachCallStateRep.m_result) {
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Same flow as attachCallState, with the detach request in its place.
	 */
	public boolean detachCallState(AV_HANDLE hLoginID, AV_IN_DetachCallState inParam, AV_OUT_DetachCallState outParam) {
		boolean result = false;
		if (hLoginID == null || inParam == null || outParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		} else {
			CDevice device = (CDevice) hLoginID;
			if (device.isDisConnect()) {
				CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			} else {
				// 发送请求
				DetachCallStateRequest detachCallStateReq = new DetachCallStateRequest();
				detachCallStateReq.m_session = device.getDevInfo().sessionId;
				detachCallStateReq.m_target = inParam.target;

				// 等待回应
				DetachCallStateResponse detachCallStateRep = new DetachCallStateResponse();

				if (device.pushAsSequenceOperate(detachCallStateReq, detachCallStateRep,
						detachCallStateReq.m_nSequenceID, CManager.instance().getNetWorkParam().nWaitTime) == -1) {
					CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				} else {
					// 处理回应
					if (detachCallStateRep.m_result) {
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Ends the call named by inParam.callID through the same exchange. Unlike
	 * CDevice.onDisConnect, it leaves the device's own sockets and disconnect flag unchanged.
	 */
	public boolean disconnect(AV_HANDLE hLoginID, AV_IN_Disconnect inParam, AV_OUT_Disconnect outParam) {
		boolean result = false;
		if (hLoginID == null || inParam == null || outParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		} else {
			CDevice device = (CDevice) hLoginID;
			if (device.isDisConnect()) {
				CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			} else {
				// 发送请求
				VTODisconnectRequest disconnectReq = new VTODisconnectRequest();
				disconnectReq.m_session = device.getDevInfo().sessionId;
				disconnectReq.m_callID = inParam.callID;
				disconnectReq.m_target = inParam.target;

				// 等待回应
				VTODisconnectResponse disconnectRep = new VTODisconnectResponse();

				if (device.pushAsSequenceOperate(disconnectReq, disconnectRep, disconnectReq.m_nSequenceID, CManager
						.instance().getNetWorkParam().nWaitTime) == -1) {
					CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				} else {
					// 处理回应
					if (disconnectRep.m_result) {
						result = true;
					}
				}
			}
		}
		return result;
	}
}
