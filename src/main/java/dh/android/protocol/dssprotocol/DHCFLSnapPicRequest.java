package dh.android.protocol.dssprotocol;

/** Asks a channel for a snapshot; the picture comes later (cuSnapPicBak). */
public class DHCFLSnapPicRequest extends DHCFLRequest {
	public DHCFLSnapPicRequest() {
		super("cuSnapPic", "DMS");
	}

	public void setDeviceId(String deviceId) {
		put("deviceid", deviceId);
	}

	public void setChannel(byte channel) {
		put("channel", channel);
	}
}
