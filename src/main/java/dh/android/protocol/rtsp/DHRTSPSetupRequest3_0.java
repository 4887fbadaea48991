/*
 * Adds the Transport and Content-Length headers to a SETUP request.
 */
package dh.android.protocol.rtsp;

/**
 * SETUP request sent by the client
 * 
 */
public class DHRTSPSetupRequest3_0 extends DHRTSPRequest {
	private String m_strTransport;
	private int m_nContentLength;

	public DHRTSPSetupRequest3_0() {
		m_strMethod = "SETUP";
		m_strTransport = null;
		m_nContentLength = 0;
	}

	public void setTransport(String strTransport) {
		this.m_strTransport = strTransport;
	}
	
	public void setContentLength(int nContentLength) {
		this.m_nContentLength = nContentLength;
	}

	@Override
	protected void packetHead(DHRTSPStack rtspStack) {
		// Both headers are written unconditionally; Transport is null until setTransport is
		// called, and Content-Length defaults to 0.
		rtspStack.setHeadFields("Transport", m_strTransport);
		rtspStack.setHeadFields("Content-Length", m_nContentLength);//int
	}
}
