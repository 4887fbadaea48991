package dh.android.protocol.dssprotocol;

/** 2.x: the group of TV-wall channels. */
public class DHCFLGetTvwallGroupRequest extends DHCFLRequest {
	public DHCFLGetTvwallGroupRequest() {
		super("cuGetTvwallGroup", "OP_CLIENT");
	}
}
