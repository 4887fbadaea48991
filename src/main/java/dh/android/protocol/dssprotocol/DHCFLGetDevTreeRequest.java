package dh.android.protocol.dssprotocol;

/** 3.x: the details (type, channels) of the devices whose ids devids lists ("id1$id2"). */
public class DHCFLGetDevTreeRequest extends DHCFLRequest {
	public DHCFLGetDevTreeRequest() {
		super("cuGetDevTree", "OP_CLIENT");
	}

	public void setUserId(int userId) {
		put("userid", userId);
	}

	public void setCount(int count) {
		put("count", count);
	}

	public void setDevIds(String devIds) {
		put("devids", devIds);
	}

	public void setCompressType(int compressType) {
		put("compresstype", compressType);
	}
}
