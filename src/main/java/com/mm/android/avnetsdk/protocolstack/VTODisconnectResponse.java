package com.mm.android.avnetsdk.protocolstack;

import org.json.JSONObject;

// only the result flag is read
public class VTODisconnectResponse extends RPCResponse {
	@Override
	public void parseJosonObject(JSONObject obj) {
	}
}
