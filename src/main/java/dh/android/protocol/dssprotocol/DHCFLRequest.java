package dh.android.protocol.dssprotocol;

import dh.android.protocol.http.DHHttpStack;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request: "METHOD http://ip:port/operation HTTP/1.1", the CFL_Asynch header and a body. The
 * body is by default the form "name=value&..." of m_mapRequestBody, which the setters of each
 * request fill; the platform also pushes some messages as requests (device status, alarms), whose
 * bodies are parsed back into that map.
 */
public abstract class DHCFLRequest extends IPDU {
	protected String m_strMethod;
	protected String m_strContentType;
	protected String m_strDestIp;
	protected int m_nDestPort;
	protected Map<String, String> m_mapRequestBody;

	public DHCFLRequest() {
		m_strMethod = "POST";
		m_strContentType = "text/plain";
		m_strDestIp = null;
		m_nDestPort = 0;
		m_mapRequestBody = new LinkedHashMap<String, String>();
	}

	protected DHCFLRequest(String strOperation, String strUnit) {
		this();
		m_mapCFLAsynch.put("operation", strOperation);
		m_mapCFLAsynch.put("unit", strUnit);
	}

	public void setDestIp(String strDestIp) {
		m_strDestIp = strDestIp;
	}

	public void setDestPort(int nDestPort) {
		m_nDestPort = nDestPort;
	}

	protected void put(String strName, Object value) {
		m_mapRequestBody.put(strName, String.valueOf(value));
	}

	protected String get(String strName) {
		return m_mapRequestBody.get(strName);
	}

	protected int getInt(String strName) {
		return toInt(get(strName));
	}

	@Override
	public DHHttpStack serialize() {
		DHHttpStack stack = new DHHttpStack();
		String strUrl = formatUrl();
		stack.setCmdLine(m_strMethod, strUrl == null ? "/" : strUrl, "HTTP/1.1");
		stack.setHeadFields("CFL_Asynch", formatCFLAsynch());
		stack.setHeadFields("Content-Type", m_strContentType);
		stack.setBody(formatBody());
		return stack;
	}

	@Override
	public boolean deserialize(DHHttpStack packet) {
		parseCFLAsynch(packet.getHeadWithStr("CFL_Asynch"));
		String strBody = packet.getBody();
		if (strBody != null && strBody.length() > 0) {
			parseBody(utf8(strBody));
		}
		return true;
	}

	protected String formatUrl() {
		return String.format("http://%1$s:%2$d/%3$s", m_strDestIp, m_nDestPort, m_mapCFLAsynch.get("operation"));
	}

	protected String formatBody() {
		return formatForm(m_mapRequestBody);
	}

	protected void parseBody(String strBody) {
		parseForm(strBody, m_mapRequestBody);
	}
}
