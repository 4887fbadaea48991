package dh.android.protocol.rtsp;

/** TEARDOWN of the session. */
public class DHRTSPTearDownRequest extends DHRTSPRequest {
	private String m_strSession = null;

	public DHRTSPTearDownRequest() {
		m_strMethod = "TEARDOWN";
	}

	public void setSession(String strSession) {
		m_strSession = strSession;
	}

	@Override
	protected void packetHead(DHRTSPStack rtspStack) {
		if (m_strSession != null)
			rtspStack.setHeadFields("Session", m_strSession);
	}
}
