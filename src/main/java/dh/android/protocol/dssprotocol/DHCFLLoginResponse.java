package dh.android.protocol.dssprotocol;

/** The login's reply: the session, the user's id and the platform's version. */
public class DHCFLLoginResponse extends DHCFLResponse {
	public String getSession() {
		return get("session");
	}

	public long getUserId() {
		return Long.parseLong(get("userid"));
	}

	public String getVersion() {
		return get("version");
	}
}
