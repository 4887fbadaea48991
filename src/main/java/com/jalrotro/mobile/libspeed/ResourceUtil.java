package com.jalrotro.mobile.libspeed;

import android.content.Context;

/**
 * Finds the library's layouts and view ids by name in the host app's resources.
 */
public class ResourceUtil {
	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
