package dh.android.protocol.dssprotocol;

/** 2.x: gives back the grant of a device. */
public class DHCFLCancelGrantRequest extends DHCFLRequest {
	public DHCFLCancelGrantRequest() {
		super("cuCancelGrant", "OP_CLIENT");
	}

	public void setSessionID(int sessionID) {
		put("sessionid", sessionID);
	}
}
