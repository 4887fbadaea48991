package dh.android.protocol.dssprotocol;

/** 2.x: the group of important channels. */
public class DHCFLGetImportantGroupRequest extends DHCFLRequest {
	public DHCFLGetImportantGroupRequest() {
		super("cuGetImportantGroup", "OP_CLIENT");
	}
}
