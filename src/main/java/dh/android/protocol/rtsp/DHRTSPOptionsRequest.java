package dh.android.protocol.rtsp;

/** OPTIONS, which the sessions send as their keep-alive. */
public class DHRTSPOptionsRequest extends DHRTSPRequest {
	public DHRTSPOptionsRequest() {
		m_strMethod = "OPTIONS";
	}

	@Override
	protected void packetHead(DHRTSPStack rtspStack) {
	}
}
