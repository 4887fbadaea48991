/*
 * Holds one RTSP message unit and the numeric code used to dispatch it. Deserializing a reply
 * looks up the method recorded for its CSeq, builds the matching response class and sets the code:
 * 2 SETUP, 3 PLAY, 4 TEARDOWN, 5 PAUSE.
 */
package dh.android.protocol.rtsp;

import com.dh.mm.android.utilty.DSSInfo;

public class RTSPCommand {
	private int m_nCommand;
	private IDataUnit m_dataUnit;
	/**
	 * Read once at construction; decides which SETUP response class is built.
	 */
	private String dssVersion ;

	public RTSPCommand() {
		m_nCommand = 0;
		m_dataUnit = null;
		dssVersion = DSSInfo.getDssVersion();
	}

	public int getCommand() {
		return m_nCommand;
	}
	
	public void setCommand(int nCommand) {
		m_nCommand = nCommand;
	}

	public IDataUnit getDataUnit() {
		return m_dataUnit;
	}

	public void setData(IDataUnit dataUnit) {
		m_dataUnit = dataUnit;
	}

	public DHRTSPStack serialize() {
		return (null == m_dataUnit) ? null : m_dataUnit.serialize();
	}

	/**
	 * Deletes the CSeq entry as it is used, so each reply is matched once. Returns false when the
	 * method has no response class here, such as OPTIONS.
	 */
	public boolean deserialize(DHRTSPStack packet) {
		int nCSeq = packet.getHeadWithInt("CSeq");
		String strMethod = SequenceCounter.getMethod(nCSeq);
		SequenceCounter.delMethod(nCSeq);
		m_dataUnit = createDataUnit(strMethod);
		return (m_dataUnit == null) ? false : m_dataUnit.deserialize(packet);
	}

	private IDataUnit createDataUnit(String strMethod) {
		IDataUnit dataUnit = null;
		if (0 == strMethod.compareToIgnoreCase("SETUP")) {
			m_nCommand = 2;
			if(dssVersion.startsWith("3.0")){
				dataUnit = new DHRTSPSetupResponse3_0();
			}else{
				dataUnit = new DHRTSPSetupResponse();
			}
		} else if (0 == strMethod.compareToIgnoreCase("PLAY")) {
			m_nCommand = 3;
			dataUnit = new DHRTSPPlayResponse();
		} else if (0 == strMethod.compareToIgnoreCase("TEARDOWN")) {
			m_nCommand = 4;
			dataUnit = new DHRTSPTearDownResponse();
		} else if (0== strMethod.compareToIgnoreCase("PAUSE")){
			m_nCommand = 5;
			dataUnit = new DHRTSPPausePlayResponse();
		}
		else {
			// m_nCommand keeps its previous value for methods not listed.
			dataUnit = null;
		}
		return dataUnit;
	}
}
