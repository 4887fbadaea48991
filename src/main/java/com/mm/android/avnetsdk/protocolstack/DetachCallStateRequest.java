/*
 * Builds the VideoTalkPhone.detachCallState call, the counterpart of the attach request.
 * RPCRequest.Serialize reads the method name, the proc and object params, and a top-level integer
 * "target" from these overrides.
 */
package com.mm.android.avnetsdk.protocolstack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//detachCallState request
public class DetachCallStateRequest extends RPCRequest {
	
	 private static final String METHOD_NAME = "VideoTalkPhone.detachCallState";
	 public int m_proc;
	 public String m_target;
	 /**
	  * Shadows the superclass m_object, so changing it alters params.object but not the message's
	  * top-level "object".
	  */
	 public int m_object;
	    
	 public DetachCallStateRequest() {
		 m_proc = 0;
		 m_object = 0x1234;
	 }
	 @Override
		protected String getMethod() {
			return METHOD_NAME;
		}
		@Override
		protected JSONObject getParam() {
			JSONObject params = new JSONObject();
			try {
				params.put("proc", m_proc);
				params.put("object", m_object);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return params;
		}
		@Override
		public Map<String, Object> getExtraValue() {
			Map<String,Object> extra = new HashMap<String, Object>();
			// m_target must be set to a decimal integer string first, or parseInt throws
			// NumberFormatException out of Serialize.
			extra.put("target", Integer.parseInt(m_target));
			return extra;
		}

}
