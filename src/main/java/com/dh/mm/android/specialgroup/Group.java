package com.dh.mm.android.specialgroup;

import java.util.ArrayList;
import java.util.List;

/** A special group of channels (cuGetImportantGroup, cuGetTvwallGroup). */
public class Group {
	public final List<Channel> m_channels = new ArrayList<Channel>();
}
