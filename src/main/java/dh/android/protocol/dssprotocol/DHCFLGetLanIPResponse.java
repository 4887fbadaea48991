package dh.android.protocol.dssprotocol;

/** The user's online state. */
public class DHCFLGetLanIPResponse extends DHCFLResponse {
	public String getState() {
		return get("state");
	}
}
