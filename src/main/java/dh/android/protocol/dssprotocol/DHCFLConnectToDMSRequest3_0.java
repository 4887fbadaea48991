package dh.android.protocol.dssprotocol;

/** 3.x: opens the connection to a DMS, with the client's name. */
public class DHCFLConnectToDMSRequest3_0 extends DHCFLConnectToDMSRequest {

	public void setExtend(int extend) {
		put("extend", extend);
	}

	public void setClientName(String clientName) {
		put("clientname", clientName);
	}
}
