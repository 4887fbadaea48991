package dh.android.protocol.dssprotocol;

/** The stream of a camera's recordings between two times. */
public class DHCFLStartTimePlayBackRequest extends DHCFLRequest {
	public DHCFLStartTimePlayBackRequest() {
		super("cuStartTimePlayback", "OP_CLIENT");
	}

	public void setSource(int source) {
		put("source", source);
	}

	public void setCamerId(String camerId) {
		put("cameraid", camerId);
	}

	public void setEndtime(int endtime) {
		put("endtime", endtime);
	}

	public void setBegintime(int begintime) {
		put("begintime", begintime);
	}
}
