/*
 * Builds the headers of a PAUSE or PLAY request, chosen once in the constructor: Session only when
 * set, Content-Length always, and Range and Speed only for PLAY.
 */
package dh.android.protocol.rtsp;

public class DHRTSPPausePlayRequest3_0 extends DHRTSPRequest {
	private boolean m_isPlay;
	private String m_strSession;
	private int m_contentLength;
	private String m_range;//only used in play, default is "0"
	private String m_speed;//only used in play, default is "1.000"

	public DHRTSPPausePlayRequest3_0(boolean isPlay) {
		if (isPlay)
			m_strMethod = "PLAY";
		else
			m_strMethod = "PAUSE";
		m_isPlay = isPlay;
		
		m_strSession = null;
		m_contentLength = 0;
		m_range = "0";
		m_speed = "1.000";
	}
	
	public void setSession(String strSession) {
		m_strSession = strSession;
	}

	public void setContentLength(int contentLength) {
		this.m_contentLength = contentLength;
	}	
	
	public void setSpeed(String speed) {
		m_speed = speed;
	}
	
	public void setRang(String rang) {
		m_range = rang;
	}
	
	@Override
	protected void packetHead(DHRTSPStack rtspStack) {
		if (m_strSession != null)
			rtspStack.setHeadFields("Session", m_strSession);
		
		// Sent for both methods, as 0 unless setContentLength was called.
		rtspStack.setHeadFields("Content-Length", m_contentLength);//int 
		
		if (m_isPlay) {
			rtspStack.setHeadFields("Range", m_range);//string 			
			// Range is always present for PLAY, while Speed can be dropped by setting it to null.
			if (m_speed != null)
				rtspStack.setHeadFields("Speed", m_speed);//string 
		}
	}
}
