package dh.android.protocol.rtsp;

import com.dh.mm.android.utilty.DSSInfo;

import java.io.UnsupportedEncodingException;

public class DHRTSPParser {
	private StringBuffer m_streamBuf;
	private DHRTSPStack m_rtspStack;
	private RTSPCommand m_rtspCommond;
	
	private IRTSPCommandListener m_listener = null;
	private String dssVersion = DSSInfo.getDssVersion();

	public DHRTSPParser(IRTSPCommandListener listener) {
		this.m_listener = listener;
		m_streamBuf = new StringBuffer();
		m_rtspStack = new DHRTSPStack();
		m_rtspCommond = new RTSPCommand();
	}

	// parse stream to dh rtsp commands and notify the listener
	// param strStream-[in]
	// return value -1: the input data format is illegal or nothing was parsed,
	// for DSS 3.0: parsed byte length of input data
	public int parseStream(String strStream) {
		int preLen = 0;
		try {
			// Byte length of text already buffered before this call (one char per byte), so it can
			// be subtracted from the byte count the stack reports.
			preLen = m_streamBuf.toString().getBytes("ISO-8859-1").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		m_streamBuf.append(strStream);
		int dealLen = -1;
		
		while (true) {
			// Each pass re-parses the whole buffer; 0 means one complete message was found, -5
			// means malformed input, anything else means more data is needed.
			int iRet = m_rtspStack.parse(m_streamBuf.toString());
			if (iRet == -5) {//rtsp data format is illegel
				m_streamBuf.delete(0, m_streamBuf.length());
				return -1;
			}

			if (iRet != 0)
				break;

			if (!m_rtspStack.isScrap()) {
				boolean bRet = m_rtspCommond.deserialize(m_rtspStack);
				if(bRet && m_listener!=null){
					m_listener.onRtspCommand(m_rtspCommond);
				}
			}
			
			// For DSS 3.0 the buffer is cleared after the first message and the result is the
			// number of new input bytes consumed, e.g. stack reports 120 bytes with 40 carried
			// over, so 80 is returned.
			if (dssVersion.startsWith("3.0")) {
				m_streamBuf.delete(0, m_streamBuf.length());
				int bytesLen = m_rtspStack.getBytesLength();
				dealLen = bytesLen - preLen;
				break;
			}
			
			// Drop the consumed message and keep any following bytes for the next pass.
			m_streamBuf.delete(0, m_rtspStack.getLength());
			if (m_streamBuf.length() == 0 || iRet != 0)
				break;
		}

		return dealLen;
	}
}
