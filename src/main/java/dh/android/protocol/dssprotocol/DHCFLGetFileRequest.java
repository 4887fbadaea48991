package dh.android.protocol.dssprotocol;

/** 2.x: the organisation file of a user group (its id in name), zipped when compresstype is 1. */
public class DHCFLGetFileRequest extends DHCFLRequest {
	public DHCFLGetFileRequest() {
		super("cuGetFile", "OP_CLIENT");
	}

	public void setUserId(int userId) {
		put("userid", userId);
	}

	public void setType(byte type) {
		put("type", type);
	}

	public void setCompressType(int compressType) {
		put("compresstype", compressType);
	}

	public void setName(String name) {
		put("name", name);
	}
}
