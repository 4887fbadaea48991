package com.mm.android.avnetsdk.protocolstack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//openDoor request
public class OpenDoorRequest extends RPCRequest {
	private static final String METHOD_NAME = "accessControl.openDoor";
	public String m_target;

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
		Map<String, Object> extra = new HashMap<String, Object>();
		extra.put("target", Integer.parseInt(m_target));
		return extra;
	}
}
