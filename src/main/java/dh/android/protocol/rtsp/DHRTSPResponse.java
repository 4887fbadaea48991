package dh.android.protocol.rtsp;

/** An RTSP reply; parseHead reads the header fields a reply of its kind carries. */
public class DHRTSPResponse extends IDataUnit {
	protected int m_nCSeq;
	private int m_nStatusCode;

	public int getStatusCode() {
		return m_nStatusCode;
	}

	@Override
	public DHRTSPStack serialize() {
		return null;
	}

	@Override
	public boolean deserialize(DHRTSPStack packet) {
		try {
			m_nStatusCode = Integer.valueOf(packet.getStatusCode());
		} catch (NumberFormatException e) {
			m_nStatusCode = 0;
		}
		return parseHead(packet);
	}

	protected boolean parseHead(DHRTSPStack packet) {
		m_nCSeq = packet.getHeadWithInt("CSeq");
		return true;
	}
}
