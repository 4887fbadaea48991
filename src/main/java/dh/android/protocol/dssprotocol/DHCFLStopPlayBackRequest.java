package dh.android.protocol.dssprotocol;

/** Ends the playback stream of a session. */
public class DHCFLStopPlayBackRequest extends DHCFLRequest {
	public DHCFLStopPlayBackRequest() {
		super("cuStopPlayBack", "OP_CLIENT");
	}

	public void setSessionID(int sessionID) {
		put("sessionid", sessionID);
	}
}
