package dh.android.protocol.dssprotocol;

/** The stream of a recording that cuQueryRecord listed. */
public class DHCFLStartPlayBackRequest extends DHCFLRequest {
	public DHCFLStartPlayBackRequest() {
		super("cuStartPlayBack", "OP_CLIENT");
	}

	public void setSource(int source) {
		put("source", source);
	}

	public void setSsId(int ssId) {
		put("ssid", ssId);
	}

	public void setHandle(int handle) {
		put("handle", handle);
	}

	public void setDiskid(String diskid) {
		put("diskid", diskid);
	}

	public void setCamerid(String camerid) {
		put("cameraid", camerid);
	}

	public void setFilename(String filename) {
		put("filename", filename);
	}
}
