package dh.android.protocol.dssprotocol;

import java.util.ArrayList;
import java.util.List;

/** 2.x: the ids of the user's groups ("groupid" lists them, "1,2"). */
public class DHCFLGetUserGroupsResponse extends DHCFLResponse {
	public List<Integer> getGroupId() {
		List<Integer> groups = new ArrayList<Integer>();
		String strGroups = get("groupid");
		if (strGroups != null && strGroups.length() > 0) {
			for (String strGroup : strGroups.split(",")) {
				groups.add(Integer.valueOf(strGroup.trim()));
			}
		}
		return groups;
	}
}
