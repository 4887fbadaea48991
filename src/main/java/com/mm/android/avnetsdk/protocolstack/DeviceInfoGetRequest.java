package com.mm.android.avnetsdk.protocolstack;

import java.util.Map;

import org.json.JSONObject;

//getDeviceInfo request: the remote devices attached to the logged-in device
public class DeviceInfoGetRequest extends RPCRequest {
	private static final String METHOD_NAME = "RemoteDevice.getDeviceInfos";

	@Override
	protected String getMethod() {
		return METHOD_NAME;
	}

	@Override
	protected JSONObject getParam() {
		return null;
	}

	@Override
	public Map<String, Object> getExtraValue() {
		return null;
	}
}
