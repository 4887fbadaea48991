/*
 * Reads the "callState" string from the params of a successful getCallState reply, after
 * RPCResponse.Deserialize has set m_result.
 */
package com.mm.android.avnetsdk.protocolstack;

import org.json.JSONException;
import org.json.JSONObject;

//getCallState response
public class GetCallStateResponse extends RPCResponse {
	
	public String m_callState;
	
	@Override
	public void parseJosonObject(JSONObject obj) {
		if(this.m_result) {
			try {
				JSONObject jsonParams = obj.getJSONObject(PARAMS);
				if(jsonParams != null) {
					// Stays null when the call failed; a missing key throws JSONException and also
					// leaves it null.
					this.m_callState = jsonParams.getString("callState");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
