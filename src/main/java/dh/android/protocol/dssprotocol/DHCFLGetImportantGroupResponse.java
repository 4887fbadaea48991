package dh.android.protocol.dssprotocol;

import com.dh.mm.android.specialgroup.Channel;
import com.dh.mm.android.specialgroup.Group;

import org.xml.sax.Attributes;

/** 2.x: the group of important channels, an XML document of Channel elements. */
public class DHCFLGetImportantGroupResponse extends DHCFLResponse {
	private Group m_group = new Group();

	public Group getImportantGroup() {
		return m_group;
	}

	@Override
	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
		if ("Channel".equalsIgnoreCase(localName)) {
			Channel channel = new Channel();
			putAttributes(attributes, channel.m_mapAttr);
			m_group.m_channels.add(channel);
		}
	}
}
