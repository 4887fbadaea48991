/*
 * Builds the headers of a PLAY request: Range always, Session and Speed only when set, and
 * Content-Length, which defaults to 0.
 */
package dh.android.protocol.rtsp;

public class DHRTSPPlayRequest3_0 extends DHRTSPRequest {
	private long m_rangeBegin;
	private long m_rangeEnd;
	private int m_nContentLength;
	private String m_strSession;
	private String m_speed;

	public DHRTSPPlayRequest3_0() {
		m_rangeBegin = 0;
		m_rangeEnd = 0;
		m_nContentLength = 0;
		m_strSession = null;
		// Speed stays null unless setSpeed is called, so by default no Speed header is sent.
		m_speed = null;
		m_strMethod = "PLAY";
	}

	public void setRange(long rangeBegin, long rangEnd) {
		this.m_rangeBegin = rangeBegin;
		this.m_rangeEnd = rangEnd;
	}

	public void setSession(String strSession) {
		this.m_strSession = strSession;
	}

	public void setContentLength(int nContentLength) {
		this.m_nContentLength = nContentLength;
	}
	
	public void setSpeed(String speed) {
		m_speed = speed;
	}

	@Override
	protected void packetHead(DHRTSPStack rtspStack) {
		// Range is sent even when setRange was never called, as "0".
		rtspStack.setHeadFields("Range", formatRange(m_rangeBegin, m_rangeEnd));
		
		if (m_strSession != null)
			rtspStack.setHeadFields("Session", m_strSession);
		
		if (m_speed != null)
			rtspStack.setHeadFields("Speed", m_speed);
		
		rtspStack.setHeadFields("Content-Length", m_nContentLength);//int 
	}

	private String formatRange(long rangBegin, long rangEnd) {
		String strRange;
		// An end of 0 means no end is given: (100, 0) yields "100", while (100, 200) yields
		// "byte=100-200".
		if (rangEnd != 0)
			strRange = String.format("byte=%1$d-%2$d", rangBegin, rangEnd);
		else
			strRange = String.valueOf(rangBegin);
		
		return strRange;
	}
}
