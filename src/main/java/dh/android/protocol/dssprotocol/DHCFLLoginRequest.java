package dh.android.protocol.dssprotocol;

/** Login with the user's name and password; the reply carries the session, the user id and the platform's version. */
public class DHCFLLoginRequest extends DHCFLRequest {
	public DHCFLLoginRequest() {
		super("cuLogin", "OP_CLIENT");
	}

	public void setUserId(int userId) {
		put("userid", userId);
	}

	public void setUserName(String userName) {
		put("username", userName);
	}

	public void setPassword(String password) {
		put("password", password);
	}
}
