package dh.android.protocol.dssprotocol;

/** Opens the client's connection to a DMS (2.x: with the grant's token). */
public class DHCFLConnectToDMSRequest extends DHCFLRequest {
	public DHCFLConnectToDMSRequest() {
		super("cuConnectToDMS", "DMS");
	}

	public void setClientID(int clientID) {
		put("clientid", clientID);
	}

	public void setToken(int token) {
		put("token", token);
	}
}
