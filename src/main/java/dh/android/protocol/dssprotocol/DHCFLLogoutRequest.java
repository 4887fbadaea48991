package dh.android.protocol.dssprotocol;

/** Logout of the session. */
public class DHCFLLogoutRequest extends DHCFLRequest {
	public DHCFLLogoutRequest() {
		super("cuLogout", "OP_CLIENT");
	}

	public void setUserID(int userID) {
		put("userid", userID);
	}
}
