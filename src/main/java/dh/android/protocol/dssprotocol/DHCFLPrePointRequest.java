package dh.android.protocol.dssprotocol;

/** Sets, goes to or clears (type) a preset point of a channel. */
public class DHCFLPrePointRequest extends DHCFLRequest {
	public DHCFLPrePointRequest() {
		super("cuPrePoint", "DMS");
	}

	public void setClientId(String clientId) {
		put("clientid", clientId);
	}

	public void setChannelno(int channelno) {
		put("channelno", channelno);
	}

	public void setType(int type) {
		put("type", type);
	}

	public void setDevId(String devId) {
		put("deviceid", devId);
	}

	public void setFileName(String fileName) {
		put("filename", fileName);
	}

	public void setPoint(int point) {
		put("point", point);
	}
}
