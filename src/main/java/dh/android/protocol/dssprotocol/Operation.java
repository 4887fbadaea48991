/*
 * Dispatches an incoming protocol reply to the matching PDU object and records a command number
 * for it. deserialize reads the CFL_Asynch header, findOperation pulls the operation name out of
 * it, and createPDU picks a PDU class for that name, sets m_nCommand, and lets that PDU decode the
 * packet. The chosen PDU is kept in m_pdu, so getCommand and getPDU describe the last decoded
 * packet, and serialize delegates to whichever PDU was set, returning null when there is none.
 */
package dh.android.protocol.dssprotocol;

import android.util.Log;

import dh.android.protocol.http.DHHttpStack;

public class Operation {
	/**
	 * Command number set by createPDU or setCommand; 0 means none yet or an unknown operation.
	 */
	private int m_nCommand;
	private IPDU m_pdu;
	
	public Operation() {
		init();
	}
	
	private void init() {
		m_nCommand = 0;
		m_pdu = null;
	}
	
	public void setCommand(int nCommand) {
		m_nCommand = nCommand;
	}
	
	public int getCommand() {
		return m_nCommand;
	}
	
	public void setPDU(IPDU pdu) {
		m_pdu = pdu;
	}
	
	public IPDU getPDU() {
		return m_pdu;
	}
	
	public DHHttpStack serialize() {
		return m_pdu == null ? null : m_pdu.serialize();
	}
	
	public boolean deserialize(DHHttpStack packet) {
		boolean bResult = false;
		// findOperation requires this header string to be non-null.
		String strAsynch = packet.getHeadWithStr("CFL_Asynch");
		String strOperation = findOperation(strAsynch);
		// String.valueOf lets the log call accept a null name.
		Log.d("aa", String.valueOf(strOperation));
		// Returns false when no operation name is found, when the name is unknown, or when the
		// PDU's own decode fails; an unknown name also replaces m_pdu with null.
		if (strOperation != null) {
			m_pdu = createPDU(strOperation);
			if (m_pdu != null)
				bResult = m_pdu.deserialize(packet);
		}
		return bResult;
	}
	
	/**
	 * Takes the text between operation= and the next &: for operation=cuLogin&unit=OP_CLIENT it
	 * returns cuLogin. If no & follows the name, as in unit=OP_CLIENT&operation=cuLogin, it
	 * returns null, so the operation must not be the last field.
	 */
	public String findOperation(String strData) {
		String strOperation = null;
		int nOPStartIndex = strData.indexOf("operation=");
		if (-1 != nOPStartIndex) {
			int nOPStopIndex = strData.indexOf("&", nOPStartIndex);
			if (-1 != nOPStopIndex) {
				strOperation = strData.substring(nOPStartIndex + "operation=".length(), nOPStopIndex);
			}
		}
		
		return strOperation;
	}
	
	/**
	 * Matches the name case-insensitively; full equality is required, so cuSnapPic and
	 * cuSnapPicBak never shadow each other whatever their order. Each match sets m_nCommand as a
	 * side effect before the PDU is returned.
	 */
	private IPDU createPDU(String strData) {
		IPDU pdu = null;
		if (0 == strData.compareToIgnoreCase("cuLogin")) {
			m_nCommand = 2;
			pdu = new DHCFLLoginResponse();
		} else if (0 == strData.compareToIgnoreCase("cuLogout")) {
			m_nCommand = 4;
			pdu = new DHCFLLogoutResponse();
		} else if (0 == strData.compareToIgnoreCase("cuHeartbeat")) {
			m_nCommand = 6;
			pdu = new DHCFLHeartBeatResponse();
		} else if (0 == strData.compareToIgnoreCase("cuGetFile")) {
			m_nCommand = 10;
			pdu = new DHCFLGetFileResponse();
		} else if (0 == strData.compareToIgnoreCase("cuGetUserGroups")) {
			m_nCommand = 8;
			pdu = new DHCFLGetUserGroupsResponse();
		} else if (0 == strData.compareToIgnoreCase("cuPtz")) {
			m_nCommand = 14;
			pdu = new DHCFLPtzResponse();
		} else if (0 == strData.compareToIgnoreCase("cuRequestVideo")) {
			m_nCommand = 12;
			pdu = new DHCFLRequestVideoResponse();
		} else if (0 == strData.compareToIgnoreCase("cuDeviceGrant")) {
			m_nCommand = 16;
			pdu = new DHCFLDeviceGrantResponse();
		} else if (0 == strData.compareToIgnoreCase("cuCancelGrant")) {
			m_nCommand = 18;
			pdu = new DHCFLCancelGrantResponse();
		} else if (0 == strData.compareToIgnoreCase("cuConnectToDMS")) {
			m_nCommand = 20;
			pdu = new DHCFLConnectToDMSResponse();
		} else if (0 == strData.compareToIgnoreCase("cuDeviceStatus")) {
			m_nCommand = 21;
			// Some names, here and for cuSnapPicBak, cuAlarm and cuFunMessage, are decoded by
			// Request classes instead of Response classes.
			pdu = new DHCFLDeviceStatusRequest();
		} else if (0 == strData.compareToIgnoreCase("cuCameraOperation")) {
			m_nCommand = 24;
			pdu = new DHCFLCameraOperationResponse();
		} else if (0 == strData.compareToIgnoreCase("cuStopVideo")) {
			m_nCommand = 26;
			pdu = new DHCFLStopVideoResponse();
		} else if (0 == strData.compareToIgnoreCase("cuSnapPic")) {
			m_nCommand = 27;
			pdu = new DHCFLSnapPicResponse();
		} else if (0 == strData.compareToIgnoreCase("cuSnapPicBak")) {
			m_nCommand = 29;
			pdu = new DHCFLSnapPicDataRequest();
		} else if (0 == strData.compareToIgnoreCase("cuAlarm")) {
			m_nCommand = 30;
			pdu = new DHCFLDeviceAlarmRequest();
		} else if (0 == strData.compareToIgnoreCase("cuGetBusInfo")) {
			m_nCommand = 32;
			pdu = new DHCFLGetBusInfoResponse();
		} else if (0 == strData.compareToIgnoreCase("cuGetLanIP")) {
			m_nCommand = 34;
			pdu = new DHCFLGetLanIPResponse();
		} else if (0 == strData.compareToIgnoreCase("cuFunMessage")) {
			m_nCommand = 35;
			pdu = new DHCFLFunMessageRequest();
		} else if (0 == strData.compareToIgnoreCase("cuQueryRecord")) {
			m_nCommand = 38;
			pdu = new DHCFLQueryRecordResponse();
		} else if (0 == strData.compareToIgnoreCase("cuStartPlayBack")) {
			m_nCommand = 42;
			pdu = new DHCFLStartPlayBackResponse();
		} else if (0 == strData.compareToIgnoreCase("cuStopPlayBack")) {
			m_nCommand = 44;
			pdu = new DHCFLStopPlayBackResponse();
		} else if (0 == strData.compareToIgnoreCase("cuStartTimePlayback")) {
			m_nCommand = 46;
			pdu = new DHCFLStartTimePlayBackResponse();
		} else if (0 == strData.compareToIgnoreCase("cuStartTalk")) {
			m_nCommand = 48;
			pdu = new DHCFLStartTalkResponse();
		} else if (0 == strData.compareToIgnoreCase("cuStopTalk")) {
			m_nCommand = 50;
			pdu = new DHCFLStartTalkResponse();
		} else if (0 == strData.compareToIgnoreCase("cuLoadData")) {
			m_nCommand = 52;
			pdu = new DHCFLLoadDataResponse();
		} else if (0 == strData.compareToIgnoreCase("cuControlMatrix")) {
			m_nCommand = 54;
			pdu = new DHCFLControlMatrixResponse();
		} else if (0 == strData.compareToIgnoreCase("cuGetImportantGroup")) {
			m_nCommand = 56;
			pdu = new DHCFLGetImportantGroupResponse();
		} else if (0 == strData.compareToIgnoreCase("cuGetTvwallGroup")) {
			m_nCommand = 58;
			pdu = new DHCFLGetTvwallGroupResponse();
		} else if (0 == strData.compareToIgnoreCase("cuGetServerList")) {
			m_nCommand = 59;
			pdu = new DHCFLGetServerListResponse();
		} else if (0 == strData.compareToIgnoreCase("cuGetOrgTree")) {
			m_nCommand = 60;
			pdu = new DHCFLGetOrgTreeResponse();
		} else if (0 == strData.compareToIgnoreCase("cuGetDevTree")) {
			m_nCommand = 61;
			pdu = new DHCFLGetDevTreeResponse();
		} else if (0 == strData.compareToIgnoreCase("cuGetDevDms")) {
			m_nCommand = 61;
			pdu = new DHCFLGetDMSServerByIdResponse();
		} else if (0 == strData.compareToIgnoreCase("cuQueryPoint")){
			m_nCommand = 63;
			pdu = new DHCFLQueryPointResponse();
		} else if (0 == strData.compareToIgnoreCase("funShareVideo")) {
			m_nCommand = 64;
			pdu = new DHCFLFunShareVideoResponse();
		} else {
			m_nCommand = 0;
		}

		return pdu;
	}
}
