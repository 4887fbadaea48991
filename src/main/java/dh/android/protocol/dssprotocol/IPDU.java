package dh.android.protocol.dssprotocol;

import dh.android.protocol.http.DHHttpStack;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One message of the platform's CFL protocol, carried in a DHHttpStack. Its CFL_Asynch header holds
 * "name=value&" pairs: the operation, the unit that handles it, and the sequence (which matches a
 * reply to its request), session and id.
 */
public abstract class IPDU {
	protected Map<String, String> m_mapCFLAsynch = new LinkedHashMap<String, String>();

	public abstract DHHttpStack serialize();

	public abstract boolean deserialize(DHHttpStack packet);

	public void setSequence(String strSequence) {
		m_mapCFLAsynch.put("sequence", strSequence);
	}

	public String getSequence() {
		return m_mapCFLAsynch.get("sequence");
	}

	public void setSession(String strSession) {
		m_mapCFLAsynch.put("session", strSession);
	}

	public void setId(String strId) {
		m_mapCFLAsynch.put("id", strId);
	}

	protected void parseCFLAsynch(String strValue) {
		parseForm(strValue, m_mapCFLAsynch);
	}

	protected String formatCFLAsynch() {
		return formatForm(m_mapCFLAsynch) + "&";
	}

	/** The number strValue says, 0 when it says none. */
	static int toInt(String strValue) {
		try {
			return Integer.valueOf(strValue);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A received body (one char per byte) read as UTF-8 text. */
	static String utf8(String strBody) {
		try {
			return new String(strBody.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return strBody;
		}
	}

	/** "name1=value1&name2=value2" into map; a pair without '=' has an empty value. */
	static void parseForm(String strForm, Map<String, String> map) {
		if (strForm == null) {
			return;
		}
		for (String strPair : strForm.trim().split("&")) {
			int nIndex = strPair.indexOf('=');
			if (nIndex > 0) {
				map.put(strPair.substring(0, nIndex), strPair.substring(nIndex + 1));
			} else if (strPair.length() > 0) {
				map.put(strPair, "");
			}
		}
	}

	static String formatForm(Map<String, String> map) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
