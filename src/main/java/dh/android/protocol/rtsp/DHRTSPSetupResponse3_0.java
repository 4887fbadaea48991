/*
 * Reads a SETUP reply: the status code and the CSeq, Transport, Session and Location headers are
 * copied from the parsed packet into fields exposed by getters.
 */
package dh.android.protocol.rtsp;

public class DHRTSPSetupResponse3_0 extends DHRTSPResponse {
	private String m_strSession = null;
	private String m_strTransport = null;
	private String m_strLoction;
	private String m_strStatusCode;

	public String getSession() {
		return m_strSession;
	}
	
	public String getTransport() {
		return m_strTransport;
	}
	
	public String getStrLoction() {
		return m_strLoction;
	}
	
	public String getStrStatusCode() {
		return m_strStatusCode;
	}
	
	@Override
	protected boolean parseHead(DHRTSPStack packet) {
		m_strStatusCode = packet.getStatusCode();
		m_nCSeq = packet.getHeadWithInt("CSeq");
		m_strTransport = packet.getHeadWithStr("Transport");
		m_strSession = packet.getHeadWithStr("Session");
		m_strLoction = packet.getHeadWithStr("Location");
		// Always reports success; a missing header leaves whatever the packet getter returned for
		// it.
		return true;
	}
}
