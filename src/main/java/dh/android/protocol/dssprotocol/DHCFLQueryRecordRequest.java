package dh.android.protocol.dssprotocol;

/** The recordings of a camera between two times (seconds). */
public class DHCFLQueryRecordRequest extends DHCFLRequest {
	public DHCFLQueryRecordRequest() {
		super("cuQueryRecord", "OP_CLIENT");
	}

	public void setBegintime(int begintime) {
		put("begintime", begintime);
	}

	public void setEndtime(int endtime) {
		put("endtime", endtime);
	}

	public void setCameraId(String cameraId) {
		put("cameraid", cameraId);
	}

	public void setSource(int source) {
		put("source", source);
	}

	public void setType(int type) {
		put("type", type);
	}
}
