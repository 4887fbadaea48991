package dh.android.protocol.dssprotocol;

/** The talk stream to a camera. */
public class DHCFLStartTalkRequest extends DHCFLRequest {
	public DHCFLStartTalkRequest() {
		super("cuStartTalk", "OP_CLIENT");
	}

	public void setCameraId(String cameraId) {
		put("cameraid", cameraId);
	}

	public void setAutiotype(int autiotype) {
		put("audiotype", autiotype);
	}

	public void setTalkType(int talkType) {
		put("talktype", talkType);
	}

	public void setChannel(int channel) {
		put("channel", channel);
	}
}
