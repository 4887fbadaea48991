package dh.android.protocol.rtsp;

/** 2.2 SETUP reply: the session, and in its Transport the port of the RTP connection ("server_port=N"). */
public class DHRTSPSetupResponse extends DHRTSPSetupResponse3_0 {
	public int getServerPort() {
		String strTransport = getTransport();
		int nIndex = strTransport == null ? -1 : strTransport.indexOf("server_port=");
		if (nIndex < 0) {
			return 0;
		}
		String strPort = strTransport.substring(nIndex + "server_port=".length()).split("[-;]")[0];
		try {
			return Integer.valueOf(strPort.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
