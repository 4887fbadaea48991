package dh.android.protocol.dssprotocol;

/**
 * 2.x: asks the grant of a device: the rights wanted (1 yes) and, for each right, one byte per
 * channel (sent as a string of digits, "1111" for four channels allowed).
 */
public class DHCFLDeviceGrantRequest extends DHCFLRequest {
	public DHCFLDeviceGrantRequest() {
		super("cuDeviceGrant", "OP_CLIENT");
	}

	public void setDVRID(String strDVRID) {
		put("deviceid", strDVRID);
	}

	public void setReserved(int nReserved) {
		put("reserved", nReserved);
	}

	public void setDiskFailed(byte diskFailed) {
		put("diskfailed", diskFailed);
	}

	public void setDiskFull(byte diskFull) {
		put("diskfull", diskFull);
	}

	public void setClientID(int nClientID) {
		put("clientid", nClientID);
	}

	public void setControlLevel(byte controlLevel) {
		put("controllevel", controlLevel);
	}

	public void setPtzRight(byte right) {
		put("ptzright", right);
	}

	public void setPtzChannel(byte[] channels) {
		put("ptzchannel", digits(channels));
	}

	public void setConfigRight(byte right) {
		put("configright", right);
	}

	public void setConfigChannel(byte[] channels) {
		put("configchannel", digits(channels));
	}

	public void setM_alarmRight(byte right) {
		put("alarmright", right);
	}

	public void setAlarmChannel(byte[] channels) {
		put("alarmchannel", digits(channels));
	}

	public void setStatusRight(byte right) {
		put("statusright", right);
	}

	public void setVideoRight(byte right) {
		put("videoright", right);
	}

	public void setVideoChannel(byte[] channels) {
		put("videochannel", digits(channels));
	}

	private static String digits(byte[] channels) {
		StringBuffer sb = new StringBuffer();
		for (byte b : channels) {
			sb.append(b);
		}
		return sb.toString();
	}
}
