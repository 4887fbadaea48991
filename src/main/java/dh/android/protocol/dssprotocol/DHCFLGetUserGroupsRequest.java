package dh.android.protocol.dssprotocol;

/** 2.x: the ids of the user's groups. */
public class DHCFLGetUserGroupsRequest extends DHCFLRequest {
	public DHCFLGetUserGroupsRequest() {
		super("cuGetUserGroups", "OP_CLIENT");
	}

	public void setUserId(int userId) {
		put("userid", userId);
	}
}
