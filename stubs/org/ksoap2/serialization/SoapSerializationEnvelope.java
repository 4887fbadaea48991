/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by Maven Central): writes
 * the request object as a SOAP 1.1 envelope (the version the app asks for, 110) and reads the
 * response body back into SoapObjects.
 */
package org.ksoap2.serialization;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class SoapSerializationEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first value inside the response element, or null when it holds none. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).properties.isEmpty()) {
			return null;
		}
		return ((SoapObject) bodyIn).properties.get(0).value;
	}

	/** The request as the text of a SOAP 1.1 envelope. */
	public String write() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		SoapObject body = (SoapObject) bodyOut;
		write(sb, body.namespace, body.name, body, null);
		return sb.append("</v:Body></v:Envelope>").toString();
	}

	private static void write(StringBuilder sb, String namespace, String name, Object value, String parentNamespace) {
		sb.append('<').append(name);
		if (namespace != null && !namespace.equals(parentNamespace)) {
			sb.append(" xmlns=\"").append(escape(namespace)).append('"');
		}
		sb.append('>');
		if (value instanceof SoapObject) {
			for (PropertyInfo p : ((SoapObject) value).properties) {
				write(sb, p.namespace, p.name, p.value, namespace);
			}
		} else if (value != null) {
			sb.append(escape(value.toString()));
		}
		sb.append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads a response envelope: bodyIn becomes the first element in its Body. */
	public void parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		Element body = (Element) env.getElementsByTagNameNS(ENV, "Body").item(0);
		Element response = firstElement(body);
		bodyIn = response == null ? null : read(response);
	}

	private static Object read(Element e) {
		Element child = firstElement(e);
		if (child == null) {
			return e.getTextContent();
		}
		SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (; child != null; child = nextElement(child)) {
			PropertyInfo p = new PropertyInfo();
			p.namespace = child.getNamespaceURI();
			p.name = child.getLocalName();
			p.value = read(child);
			so.addProperty(p);
		}
		return so;
	}

	private static Element firstElement(Node parent) {
		Node n = parent == null ? null : parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node n) {
		do {
			n = n.getNextSibling();
		} while (n != null && n.getNodeType() != Node.ELEMENT_NODE);
		return (Element) n;
	}
}
