/*
 * Turns the JSON body of a successful reply into a list of RemoteDevice entries, one per element
 * of params.infos, keeping each element's DeviceType string. RPCResponse.Deserialize sets m_result
 * and then calls the parse method here.
 */
package com.mm.android.avnetsdk.protocolstack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoGetResponse extends RPCResponse {
	
	public List<RemoteDevice> m_remoteDevices;
	
	public DeviceInfoGetResponse() {
		m_remoteDevices = new ArrayList<RemoteDevice>();
	}
	
	@Override
	public void parseJosonObject(JSONObject obj) {
		// m_result was already set from the header status and the body's "result" flag, so a
		// failed call leaves the list empty.
		if(this.m_result) {
			try {
				JSONObject jsonParams = obj.getJSONObject(PARAMS);
				if(jsonParams != null) {
					// A missing key or a non-object element throws JSONException, which ends the
					// loop; devices added before that stay in the list.
					JSONArray infos = jsonParams.getJSONArray("infos");
					if(infos != null) {
						int iCount = infos.length();
						for (int i = 0; i < iCount; i++) {
							JSONObject device = (JSONObject)infos.get(i);
							RemoteDevice remoteDevice = new RemoteDevice();
							remoteDevice.m_deviceType = device.getString("DeviceType");
							m_remoteDevices.add(remoteDevice);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inner, non-static class, so each instance is tied to an enclosing response object.
	 */
	public class RemoteDevice {
		public String m_deviceType;
		public String m_deviceClass;
	}
}
