package dh.android.protocol.dssprotocol;

import com.dh.mm.android.specialgroup.Group;

/** 2.x: the group of TV-wall channels, in the form of the important group. */
public class DHCFLGetTvwallGroupResponse extends DHCFLGetImportantGroupResponse {
	public Group getTvwallGroup() {
		return getImportantGroup();
	}
}
