package com.dh.mm.android.specialgroup;

import java.util.HashMap;
import java.util.Map;

/** A channel of a special group (important channels, TV-wall sources): its attributes. */
public class Channel {
	public final Map<String, String> m_mapAttr = new HashMap<String, String>();
}
