package dh.android.protocol.dssprotocol;

/** 3.x: the platform's servers of a type (4 DMS, 103 MGW). */
public class DHCFLGetServerListRequest extends DHCFLRequest {
	public DHCFLGetServerListRequest() {
		super("cuGetServerList", "OP_CLIENT");
	}

	public void setType(int type) {
		put("type", type);
	}
}
