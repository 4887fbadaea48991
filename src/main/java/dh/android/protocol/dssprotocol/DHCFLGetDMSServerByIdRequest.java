package dh.android.protocol.dssprotocol;

/** 3.x: the id of the DMS that serves a device. */
public class DHCFLGetDMSServerByIdRequest extends DHCFLRequest {
	public DHCFLGetDMSServerByIdRequest() {
		super("cuGetDevDms", "OP_CLIENT");
	}

	public void setUserId(int userId) {
		put("userid", userId);
	}

	public void setDeviceId(String deviceId) {
		put("deviceid", deviceId);
	}

	public void setReserved(String reserved) {
		put("reserved", reserved);
	}
}
