package dh.android.protocol.dssprotocol;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;

/** 2.x: the TV-wall scheme, an XML document of Task elements. */
public class DHCFLLoadDataResponse extends DHCFLResponse {
	private TVWallScheme m_scheme = new TVWallScheme();

	public class Task {
		private Map<String, String> m_mapAttr = new HashMap<String, String>();

		public String getId() {
			return m_mapAttr.get("id");
		}
	}

	public class TVWallScheme {
		public final Stack<Task> m_tasks = new Stack<Task>();
	}

	public TVWallScheme getTvWallScheme() {
		return m_scheme;
	}

	@Override
	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
		if ("Task".equalsIgnoreCase(localName)) {
			Task task = new Task();
			putAttributes(attributes, task.m_mapAttr);
			m_scheme.m_tasks.push(task);
		}
	}
}
