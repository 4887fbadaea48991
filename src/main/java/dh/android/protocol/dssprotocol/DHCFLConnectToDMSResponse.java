package dh.android.protocol.dssprotocol;

/** A DMS's reply to the connection: the session of the connection. */
public class DHCFLConnectToDMSResponse extends DHCFLResponse {
	public long getSessionID() {
		return Long.parseLong(get("session"));
	}
}
