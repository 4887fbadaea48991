package dh.android.protocol.dssprotocol;

/** Turns a channel's head (direct, steps) or stops it (stop 1). */
public class DHCFLPtzRequest extends DHCFLRequest {
	public DHCFLPtzRequest() {
		super("cuPtz", "DMS");
	}

	public void setClientId(int clientId) {
		put("clientid", clientId);
	}

	public void setDeviceId(String deviceId) {
		put("deviceid", deviceId);
	}

	public void setChannel(byte channel) {
		put("channel", channel);
	}

	public void setDirect(byte direct) {
		put("direct", direct);
	}

	public void setStepX(byte stepX) {
		put("stepx", stepX);
	}

	public void setStepY(byte stepY) {
		put("stepy", stepY);
	}

	public void setExtend(String extend) {
		put("extend", extend);
	}

	public void setStop(byte stop) {
		put("stop", stop);
	}
}
