package dh.android.protocol.dssprotocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 2.x: the grant of a device: its session and token, the DMSs that serve it ("dms" lists
 * "ip:port|ip:port") and the device's own address.
 */
public class DHCFLDeviceGrantResponse extends DHCFLResponse {
	private List<DMS_INFO> m_dmsInfos = null;

	public class DMS_INFO {
		public String strIP;
		public int nPort;
	}

	public List<DMS_INFO> getDMSInfo() {
		if (m_dmsInfos == null) {
			m_dmsInfos = new ArrayList<DMS_INFO>();
			String strDms = get("dms");
			for (String strAddress : strDms == null ? new String[0] : strDms.split("\\|")) {
				String[] ipAndPort = strAddress.split(":");
				DMS_INFO info = new DMS_INFO();
				info.strIP = ipAndPort[0];
				info.nPort = ipAndPort.length > 1 ? Integer.valueOf(ipAndPort[1]) : 0;
				m_dmsInfos.add(info);
			}
		}
		return m_dmsInfos;
	}

	public String getDeviceIP() {
		return get("deviceip");
	}

	public int getDevicePort() {
		return getInt("deviceport");
	}

	public int getToken() {
		return getInt("token");
	}

	public long getSessionID() {
		return Long.parseLong(get("sessionid"));
	}
}
