package dh.android.protocol.dssprotocol;

/** The marks put on a channel's recordings. */
public class DHCFLQueryPointRequest extends DHCFLRequest {
	public DHCFLQueryPointRequest() {
		super("cuQueryPoint", "OP_CLIENT");
	}

	public void setClientId(String clientId) {
		put("clientid", clientId);
	}

	public void setChannelno(int channelno) {
		put("channelno", channelno);
	}

	public void setCameraId(String cameraId) {
		put("cameraid", cameraId);
	}

	public void setDevId(String devId) {
		put("deviceid", devId);
	}
}
