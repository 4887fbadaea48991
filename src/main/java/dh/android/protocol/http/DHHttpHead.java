/*
 * Holds HTTP-style header fields in a map and converts between that map and header text that ends
 * in a blank line. parse fills the map from received text, lowercasing each name, and keeps the
 * raw head so getHeadLength can report its size. packet goes the other way: it appends each stored
 * field as "name: value" plus CRLF, then the blank line, to whatever the head buffer already
 * holds. The lookup methods lowercase the requested name, so they match the names parse stored.
 */
package dh.android.protocol.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DHHttpHead {
	
	private StringBuffer m_strHead;
	/**
	 * Maps field names to values; parse stores names lowercased, while setHeadFields stores them
	 * as given.
	 */
	private Map<String, String> m_mapHeaderFields;
	
	public DHHttpHead() {
		m_strHead = new StringBuffer();
		m_mapHeaderFields = new HashMap<String, String>();
	}
	
	public void setHeadFields(String strKey, int iValue) {
		String strValue = String.format("%1$d", iValue);
		m_mapHeaderFields.put(strKey, strValue);
	}

	public void setHeadFields(String strKey, String strValue) {
		m_mapHeaderFields.put(strKey, strValue);
	}

	public String getHeadFieldsWithStr(String strKey) {
		return m_mapHeaderFields.get(strKey.toLowerCase());
	}
	
	/**
	 * A missing or non-numeric value makes Integer.valueOf throw NumberFormatException, which is
	 * caught here, so the method returns 0.
	 */
	public int getHeadFieldsWithInt(String strKey){
		int intValue = 0;
		try {
			intValue = Integer.valueOf(m_mapHeaderFields.get(strKey.toLowerCase()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return intValue;

	}
	
	public int getHeadLength() {
		return m_strHead.length();
	}
	
	public int getPayloadLength() {
		int iValue = 0;
		try {
			String value = m_mapHeaderFields.get("Content-Length".toLowerCase());
			if(null != value){
				iValue = Integer.valueOf(value);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return iValue;
	}
	
	public String packet() {
		Iterator<Map.Entry<String, String>> iter = m_mapHeaderFields.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String strHeaderField = String.format("%1$s: %2$s\r\n", entry.getKey(), entry.getValue());
			m_strHead.append(strHeaderField);
			}
		m_strHead.append("\r\n");
		return m_strHead.toString();
	}
	
	/**
	 * Returns 0 on success, or -5 when no blank line ends the head. Example "A: 1\r\n\r\n": the
	 * head ends at 4, the loop reads "A: 1" as "a" with value "1", moves on to 6, and stops
	 * because the CRLF there sits two past headLen, which marks the blank line.
	 */
	public int parse(String srcStream) {
		int iRet = 0;
		int headLen = srcStream.indexOf("\r\n");
		// Text that starts with CRLF is an empty head, so only the blank line is kept and a zero
		// Content-Length is recorded.
		if(headLen == 0) {
			m_strHead.append("\r\n");
			m_mapHeaderFields.put("Content-Length", "0");
		}else{
			headLen = srcStream.indexOf("\r\n\r\n");
			if(headLen >= 0) {
				m_strHead.delete(0, m_strHead.length());
				m_strHead.append(srcStream.substring(0, headLen + 4));
				int index = 0;
				for(;;) {
					int iCurrent = srcStream.indexOf("\r\n", index);
					if(iCurrent == -1 || iCurrent - 2 == headLen) {
						break;
					}
					String strTemp = srcStream.substring(index, iCurrent).trim();
					int iSeperateIndex = strTemp.indexOf(":");
					String strTitle = strTemp.substring(0, iSeperateIndex).trim();
					String strValue = strTemp.substring(iSeperateIndex + 1).trim();
					m_mapHeaderFields.put(strTitle.toLowerCase(), strValue);
					index = iCurrent + 2;
				}
			} else {
				iRet = -5;
			}
		}
		return iRet;
	}
}
