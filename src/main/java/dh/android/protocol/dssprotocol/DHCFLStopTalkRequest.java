package dh.android.protocol.dssprotocol;

/** Ends the talk of a session. */
public class DHCFLStopTalkRequest extends DHCFLRequest {
	public DHCFLStopTalkRequest() {
		super("cuStopTalk", "OP_CLIENT");
	}

	public void setCameraId(String cameraId) {
		put("cameraid", cameraId);
	}

	public void setSessionId(int sessionId) {
		put("sessionid", sessionId);
	}
}
