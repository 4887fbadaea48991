package dh.android.protocol.http;

import java.io.UnsupportedEncodingException;

/**
 * One message of the platform's HTTP-like protocol: a start line (a request's method, URL and
 * version, or a reply's version, status code and reason phrase), the header fields (DHHttpHead)
 * and a body of Content-Length bytes. Received text holds one char per byte (ISO-8859-1); a body
 * that is sent is counted in UTF-8 bytes, as it is written.
 */
public class DHHttpStack {
	private String[] m_cmdLine = new String[3];
	private DHHttpHead m_head = new DHHttpHead();
	private String m_strBody = null;
	private int m_nLength = 0;
	private int m_nPayloadLength = 0;
	private int m_nRecvPayloadLength = 0;

	public void setCmdLine(String strFirst, String strSecond, String strThird) {
		m_cmdLine[0] = strFirst;
		m_cmdLine[1] = strSecond;
		m_cmdLine[2] = strThird;
	}

	public void setHeadFields(String strKey, String strValue) {
		m_head.setHeadFields(strKey, strValue);
	}

	public void setHeadFields(String strKey, int nValue) {
		m_head.setHeadFields(strKey, nValue);
	}

	public String getHeadWithStr(String strKey) {
		return m_head.getHeadFieldsWithStr(strKey);
	}

	public int getHeadWithInt(String strKey) {
		return m_head.getHeadFieldsWithInt(strKey);
	}

	public void setBody(String strBody) {
		m_strBody = strBody;
	}

	public String getBody() {
		return m_strBody;
	}

	/** A reply's status code as text ("200"), null for a request. */
	public String getStatusCode() {
		return isResponse() ? m_cmdLine[1] : null;
	}

	public String getReasonPhrase() {
		return isResponse() ? m_cmdLine[2] : null;
	}

	/** A reply's start line begins with the protocol version (HTTP/1.1, RTSP/1.0). */
	public boolean isResponse() {
		return m_cmdLine[0] != null && m_cmdLine[0].indexOf('/') > 0;
	}

	/** Length of the message last parsed, in chars of the parsed text. */
	public int getLength() {
		return m_nLength;
	}

	/** The Content-Length of a message whose header has arrived, and how much of its body has. */
	public int getPayloadLength() {
		return m_nPayloadLength;
	}

	public int getRecvPayloadLength() {
		return m_nRecvPayloadLength;
	}

	public String packet() {
		if (m_strBody != null) {
			try {
				m_head.setHeadFields("Content-Length", m_strBody.getBytes("UTF-8").length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return String.format("%1$s %2$s %3$s\r\n", m_cmdLine[0], m_cmdLine[1], m_cmdLine[2]) + m_head.packet()
				+ (m_strBody == null ? "" : m_strBody);
	}

	/**
	 * Parses the message at the start of srcStream.
	 * @return 0 when a whole message was parsed, 1 when more data is needed, -5 when the start
	 *         line is not one of this protocol
	 */
	public int parse(String srcStream) {
		m_nPayloadLength = 0;
		m_nRecvPayloadLength = 0;
		int nLineEnd = srcStream.indexOf("\r\n");
		if (nLineEnd < 0) {
			return 1;
		}
		String[] cmdLine = srcStream.substring(0, nLineEnd).split(" ", 3);
		if (cmdLine.length < 3) {
			return -5;
		}
		DHHttpHead head = new DHHttpHead();
		if (head.parse(srcStream.substring(nLineEnd + 2)) != 0) {
			return 1;
		}
		int nBodyStart = nLineEnd + 2 + head.getHeadLength();
		m_nPayloadLength = head.getPayloadLength();
		m_nRecvPayloadLength = Math.min(m_nPayloadLength, srcStream.length() - nBodyStart);
		if (m_nRecvPayloadLength < m_nPayloadLength) {
			return 1;
		}
		m_cmdLine = cmdLine;
		m_head = head;
		m_strBody = srcStream.substring(nBodyStart, nBodyStart + m_nPayloadLength);
		m_nLength = nBodyStart + m_nPayloadLength;
		return 0;
	}
}
