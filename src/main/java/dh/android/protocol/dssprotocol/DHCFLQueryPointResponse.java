/*
 * Turns a cuQueryPoint HTTP reply into status fields and an array of PointInfo entries filled by
 * native code. deserialize copies the status code and reason phrase, passes the CFL_Asynch header
 * to the inherited parser, then splits the body into fixed-size point records whose size comes
 * from NativeHelper.
 */
package dh.android.protocol.dssprotocol;

import com.dh.mm.android.client.NativeHelper;
import com.dh.mm.android.client.PointInfo;

import dh.android.protocol.http.DHHttpStack;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;

public class DHCFLQueryPointResponse extends DHCFLResponse {
	private String m_strStatusCode;
	private String m_strReasonPhrase;
	private PointInfo[] mPointInfos;
	
	/**
	 * Parses the stored status text; before deserialize runs, or for non-numeric text, the parse
	 * throws and 0 is returned.
	 */
	public int getStatusCode() {
		int nStatusCode = 0;
		try {
			nStatusCode = Integer.valueOf(m_strStatusCode);
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
		return nStatusCode;
	}
	
	public void setStatusCode(int nStatusCode) {
		m_strStatusCode = String.format("%1$d", nStatusCode);
	}
	
	public String getReasonPhrase() {
		return m_strReasonPhrase;
	}
	
	public void setReasonPhrase(String strReasonPhrase) {
		m_strReasonPhrase = strReasonPhrase;
	}
	
	public PointInfo[] getPointInfos() {
		return mPointInfos;
	}

	@Override
	public void onCharacters(char[] ch, int start, int length) {
	}

	@Override
	public void onStartDocument() {
	}

	@Override
	public void onEndDocument() {
	}

	@Override
	public void onStartElement(String uri, String localName, String qName,
			Attributes attributes) {
	}

	@Override
	public void onEndElement(String uri, String localName, String qName) {
	}

	@Override
	public boolean deserialize(DHHttpStack packet) {
		boolean bResult = true;
		m_strStatusCode = packet.getStatusCode();
		m_strReasonPhrase = packet.getReasonPhrase();
		String value = packet.getHeadWithStr("CFL_Asynch");
		parseCFLAsynch(value);
		
		// A null body fails the decode; an empty body succeeds and leaves mPointInfos as it was,
		// null if never set.
		if (packet.getBody() == null) {
			bResult = false;
		} else if (packet.getBody().length() != 0) {
			byte[] mInfo = null;
			try {
				// ISO-8859-1 maps each char to exactly one byte, so the byte array reproduces the
				// binary body with the same length as the string.
				mInfo = packet.getBody().getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int mInfoLen = mInfo.length;
			int mPointLen = NativeHelper.getPointLen();
			// Integer division: with a 250-byte body and a point length of 100, infoCnt is 2,
			// while the native call still receives the full 250-byte length.
			int infoCnt = mInfoLen / mPointLen;
			mPointInfos = new PointInfo[infoCnt];
			NativeHelper.getPointInfo(mInfo, mInfoLen, mPointInfos);
		}
		return bResult;
	}

}
