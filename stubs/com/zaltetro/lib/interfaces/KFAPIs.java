/*
 * Plain stand-in for the customer-service chat SDK's entry points (not served by any registry):
 * the nickname set for the user is kept, and startChat opens the stand-in chat screen with the
 * work group, title and nickname. No chat server is reached.
 */
package com.zaltetro.lib.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class KFAPIs {
	static final String PREFS = "kf_stand_in";

	public static void setTagNickname(String nickname, Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("nickname", nickname).commit();
	}

	/** The arguments after the title are options the app leaves at null, false or 0. */
	public static void startChat(Activity activity, String workgroup, String title, Object option1, boolean option2,
			int option3, Object option4, Object option5, boolean option6, Object option7) {
		Intent intent = new Intent(activity, KFChatActivity.class);
		intent.putExtra("workgroup", workgroup);
		intent.putExtra("title", title);
		intent.putExtra("nickname", activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("nickname", null));
		activity.startActivity(intent);
	}
}
