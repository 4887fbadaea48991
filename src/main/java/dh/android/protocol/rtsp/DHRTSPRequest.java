/*
 * Base for client RTSP requests: serialize writes the request line "METHOD URL RTSP/1.0" and a
 * CSeq header, then lets the subclass add its own headers through packetHead.
 */
package dh.android.protocol.rtsp;

public abstract class DHRTSPRequest extends IDataUnit {
	private String m_strURL;
	protected String m_strMethod;
	/**
	 * -1 means no token; any other value is appended to the URL as a query parameter.
	 */
	private int m_nToken;
	private int m_nCSeq;

	public DHRTSPRequest() {
		m_strMethod = null;
		m_strURL = null;
		m_nToken = -1;
		m_nCSeq = 0;
	}

	public void setURL(String strURL) {
		this.m_strURL = strURL;
	}

	public void setToken(int nToken) {
		this.m_nToken = nToken;
	}

	public void setCSeq(int nCSeq) {
		this.m_nCSeq = nCSeq;
	}

	@Override
	public DHRTSPStack serialize() {
		DHRTSPStack rtspStack = new DHRTSPStack();
		rtspStack.setCmdLine(m_strMethod, formatURL(), "RTSP/1.0");
		rtspStack.setHeadFields("CSeq", m_nCSeq);
		packetHead(rtspStack);
		return rtspStack;
	}

	@Override
	public boolean deserialize(DHRTSPStack packet) {
		// Always fails; requests are not read back from packets here.
		return false;
	}
	
	private String formatURL() {
		String strURL;
		// Example: URL "u" with token 7 gives "u?token=7"; with no URL and no token the result is
		// "*".
		if (-1 == m_nToken)
			strURL = m_strURL;
		else
			strURL = String.format("%1$s?token=%2$d", m_strURL, m_nToken);
		
		if (strURL == null)
			strURL = "*";
		
		return strURL;
	}
	
	protected abstract void packetHead(DHRTSPStack rtspStack);
}
