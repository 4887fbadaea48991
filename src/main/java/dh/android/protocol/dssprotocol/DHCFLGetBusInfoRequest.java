package dh.android.protocol.dssprotocol;

/** 2.x: the drivers, trainmen or cars (type 1, 2, 3) of a bus device. */
public class DHCFLGetBusInfoRequest extends DHCFLRequest {
	public DHCFLGetBusInfoRequest() {
		super("cuGetBusInfo", "OP_CLIENT");
	}

	public void setDeviceID(String deviceID) {
		put("deviceid", deviceID);
	}

	public void setType(int type) {
		put("type", type);
	}
}
