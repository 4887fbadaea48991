package dh.android.protocol.dssprotocol;

/** Ends the live stream of a session. */
public class DHCFLStopVideoRequest extends DHCFLRequest {
	public DHCFLStopVideoRequest() {
		super("cuStopVideo", "OP_CLIENT");
	}

	public void setSessionID(int sessionID) {
		put("sessionid", sessionID);
	}
}
