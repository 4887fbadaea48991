package dh.android.protocol.dssprotocol;

/** Asks the user's online state. */
public class DHCFLGetLanIPRequest extends DHCFLRequest {
	public DHCFLGetLanIPRequest() {
		super("cuGetLanIP", "OP_CLIENT");
	}
}
