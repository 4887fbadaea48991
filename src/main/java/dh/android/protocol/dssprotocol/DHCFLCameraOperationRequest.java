package dh.android.protocol.dssprotocol;

/** A camera operation on a channel (zoom, focus, iris...). */
public class DHCFLCameraOperationRequest extends DHCFLRequest {
	public DHCFLCameraOperationRequest() {
		super("cuCameraOperation", "DMS");
	}

	public void setDeviceID(String deviceID) {
		put("deviceid", deviceID);
	}

	public void setChannelNum(byte channelNum) {
		put("channel", channelNum);
	}

	public void setCameraID(String cameraID) {
		put("cameraid", cameraID);
	}

	public void setClientOperation(byte clientOperation) {
		put("clientoperation", clientOperation);
	}

	public void setType(byte type) {
		put("type", type);
	}

	public void setExtend(String extend) {
		put("extend", extend);
	}

	public void setStop(byte stop) {
		put("stop", stop);
	}
}
