package dh.android.protocol.dssprotocol;

/** 3.x: the organisation tree (departments and the ids of their devices). */
public class DHCFLGetOrgTreeRequest extends DHCFLRequest {
	public DHCFLGetOrgTreeRequest() {
		super("cuGetOrgTree", "OP_CLIENT");
	}

	public void setUserId(int userId) {
		put("userid", userId);
	}

	public void setType(int type) {
		put("type", type);
	}

	public void setSubType(int subType) {
		put("subtype", subType);
	}

	public void setCode(String code) {
		put("code", code);
	}

	public void setTime(String time) {
		put("time", time);
	}

	public void setReserved(String reserved) {
		put("reserved", reserved);
	}

	public void setCompressType(int compressType) {
		put("compresstype", compressType);
	}
}
