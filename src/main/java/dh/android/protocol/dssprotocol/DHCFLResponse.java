package dh.android.protocol.dssprotocol;

import dh.android.protocol.http.DHHttpStack;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A reply: "HTTP/1.1 code reason", the CFL_Asynch header of its request and a UTF-8 body, either
 * the form "name=value&..." (kept in m_mapResponseBody) or an XML document, which parsePDU reads
 * with a namespace-aware SAX parser into the on* callbacks.
 */
public abstract class DHCFLResponse extends IPDU {
	private String m_strStatusCode;
	private String m_strReasonPhrase;
	private Map<String, String> m_mapResponseBody = new HashMap<String, String>();

	public int getStatusCode() {
		return toInt(m_strStatusCode);
	}

	public void setStatusCode(int nStatusCode) {
		m_strStatusCode = String.valueOf(nStatusCode);
	}

	public String getReasonPhrase() {
		return m_strReasonPhrase;
	}

	public void setReasonPhrase(String strReasonPhrase) {
		m_strReasonPhrase = strReasonPhrase;
	}

	/** Replies come from the platform; the client sends none. */
	@Override
	public DHHttpStack serialize() {
		return null;
	}

	@Override
	public boolean deserialize(DHHttpStack packet) {
		m_strStatusCode = packet.getStatusCode();
		m_strReasonPhrase = packet.getReasonPhrase();
		parseCFLAsynch(packet.getHeadWithStr("CFL_Asynch"));
		String strBody = packet.getBody() == null ? "" : utf8(packet.getBody()).trim();
		if (strBody.startsWith("<")) {
			parsePDU(strBody);
		} else {
			parseForm(strBody, m_mapResponseBody);
		}
		return true;
	}

	protected String get(String strName) {
		return m_mapResponseBody.get(strName);
	}

	protected int getInt(String strName) {
		return toInt(get(strName));
	}

	/** An element's attributes into map, by local name. */
	protected static void putAttributes(Attributes attributes, Map<String, String> map) {
		for (int i = 0; i < attributes.getLength(); i++) {
			map.put(attributes.getLocalName(i), attributes.getValue(i));
		}
	}

	protected void parsePDU(String strXml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(strXml)), new DefaultHandler() {
				@Override
				public void startDocument() {
					onStartDocument();
				}

				@Override
				public void endDocument() {
					onEndDocument();
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					onStartElement(uri, localName, qName, attributes);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					onEndElement(uri, localName, qName);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					onCharacters(ch, start, length);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCharacters(char[] ch, int start, int length) {
	}

	public void onStartDocument() {
	}

	public void onEndDocument() {
	}

	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
	}

	public void onEndElement(String uri, String localName, String qName) {
	}
}
