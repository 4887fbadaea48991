package com.mm.android.avnetsdk.protocolstack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//getCallState request
public class GetCallStateRequest extends RPCRequest {
	private static final String METHOD_NAME = "VideoTalkPhone.getCallState";
	public int m_callID;
	public String m_target;

	@Override
	protected String getMethod() {
		return METHOD_NAME;
	}

	@Override
	protected JSONObject getParam() {
		JSONObject params = new JSONObject();
		try {
			params.put("callID", m_callID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public Map<String, Object> getExtraValue() {
		Map<String, Object> extra = new HashMap<String, Object>();
		extra.put("target", Integer.parseInt(m_target));
		return extra;
	}
}
