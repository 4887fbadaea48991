package dh.android.protocol.dssprotocol;

/** 2.x: the TV-wall scheme and its tasks. */
public class DHCFLLoadDataRequest extends DHCFLRequest {
	public DHCFLLoadDataRequest() {
		super("cuLoadData", "OP_CLIENT");
	}

	public void setUserId(int userId) {
		put("userid", userId);
	}
}
