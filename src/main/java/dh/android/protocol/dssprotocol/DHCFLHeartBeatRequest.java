package dh.android.protocol.dssprotocol;

/** Keeps the session (CMS) or the connection (DMS) alive. */
public class DHCFLHeartBeatRequest extends DHCFLRequest {
	public DHCFLHeartBeatRequest() {
		super("cuHeartbeat", "OP_CLIENT");
	}
}
