package dh.android.protocol.rtsp;

import dh.android.protocol.http.DHHttpStack;

import java.io.UnsupportedEncodingException;

/** An RTSP message: the same start line, header fields and body as the platform's HTTP messages. */
public class DHRTSPStack extends DHHttpStack {
	private int m_nBytesLength = 0;

	/** Not a reply (a request the server sends), which the client has no use for. */
	public boolean isScrap() {
		return !isResponse();
	}

	/** Byte length of the message last parsed (one char per byte). */
	public int getBytesLength() {
		return m_nBytesLength;
	}

	@Override
	public int parse(String srcStream) {
		int iRet = super.parse(srcStream);
		if (iRet == 0) {
			try {
				m_nBytesLength = srcStream.substring(0, getLength()).getBytes("ISO-8859-1").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return iRet;
	}
}
