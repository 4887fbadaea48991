package com.dh.mm.android.client;

import dh.android.protocol.dssprotocol.DHCFLDeviceAlarmRequest;

/** Hears the alarms a DMS pushes, one listener per alarm type (DHClientManager.addDMSAlarmListeners). */
public interface IAlarmListener {
	public void onAlarmMessage(String deviceID, int nMsgType, DHCFLDeviceAlarmRequest.AlarmMessage alarmMsg);
}
