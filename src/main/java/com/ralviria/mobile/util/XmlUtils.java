package com.ralviria.mobile.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XML工具类
 */
public class XmlUtils {

	/**
	 * Reads an XML text into a map of the root's child elements, keyed by local name (prefixes
	 * dropped): an element holding elements becomes a map of its own, any other its text, and a
	 * name that repeats becomes an ArrayList of the values in order.
	 */
	public static Map<String, Object> Dom2Map(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return Dom2Map(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> Dom2Map(Element e) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element child = (Element) n;
			Object value = hasElements(child) ? Dom2Map(child) : child.getTextContent();
			Object old = map.get(child.getLocalName());
			if (old == null) {
				map.put(child.getLocalName(), value);
			} else if (old instanceof ArrayList) {
				((ArrayList<Object>) old).add(value);
			} else {
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(old);
				list.add(value);
				map.put(child.getLocalName(), list);
			}
		}
		return map;
	}

	private static boolean hasElements(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}
}
