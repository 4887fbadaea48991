package dh.android.protocol.dssprotocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * 2.x: a bus device's drivers (type 1), trainmen (2) or cars (3): an XML document whose BusInfo
 * element carries the type and whose Item elements are the entries.
 */
public class DHCFLGetBusInfoResponse extends DHCFLResponse {
	private int m_nType = 0;
	private List<Item> m_items = new ArrayList<Item>();

	public class Item {
		public final Map<String, String> m_mapAttr = new HashMap<String, String>();
	}

	public class DriverItem extends Item {
	}

	public class TrainmanItem extends Item {
	}

	public class CarItem extends Item {
	}

	public int getBusInfoType() {
		return m_nType;
	}

	public List<DriverItem> getDriverList() {
		return itemsOf(DriverItem.class);
	}

	public List<TrainmanItem> getTrainmanList() {
		return itemsOf(TrainmanItem.class);
	}

	public List<CarItem> getCarList() {
		return itemsOf(CarItem.class);
	}

	private <T extends Item> List<T> itemsOf(Class<T> kind) {
		List<T> items = new ArrayList<T>();
		for (Item item : m_items) {
			if (kind.isInstance(item)) {
				items.add(kind.cast(item));
			}
		}
		return items;
	}

	@Override
	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
		if ("BusInfo".equalsIgnoreCase(localName)) {
			m_nType = Integer.parseInt(attributes.getValue("type"));
		} else if ("Item".equalsIgnoreCase(localName)) {
			Item item = m_nType == 1 ? new DriverItem() : m_nType == 2 ? new TrainmanItem() : new CarItem();
			putAttributes(attributes, item.m_mapAttr);
			m_items.add(item);
		}
	}
}
