package com.dh.mm.android.utilty;

import java.util.HashMap;
import java.util.Map;

/** The states the platform pushed: per device (online 1, offline 2) and per device's channel. */
public class DeviceStatus {
	private static DeviceStatus s_instance = new DeviceStatus();
	public final Map<String, Integer> devicesStatus = new HashMap<String, Integer>();
	public final Map<String, HashMap<String, String>> deviceChannelStatues = new HashMap<String, HashMap<String, String>>();

	public static DeviceStatus getInstance() {
		return s_instance;
	}
}
