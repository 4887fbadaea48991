package dh.android.protocol.dssprotocol;

/** An alarm a DMS pushes: the device, the alarm type (8 GPS) and its message. */
public class DHCFLDeviceAlarmRequest extends DHCFLRequest {
	/** An alarm's message; its kinds read their own fields. */
	public class AlarmMessage {
	}

	/** A GPS alarm (type 8): where the device is and how fast it goes. */
	public class GPSAlarmMessage extends AlarmMessage {
		public int getSpeed() {
			return getInt("speed");
		}
	}

	public DHCFLDeviceAlarmRequest() {
		super("cuAlarm", "DMS");
	}

	public String getDeviceId() {
		return get("deviceid");
	}

	public int getAlarmType() {
		return getInt("type");
	}

	public AlarmMessage getAlarmMessage() {
		return getAlarmType() == 8 ? new GPSAlarmMessage() : new AlarmMessage();
	}
}
