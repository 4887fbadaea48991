/* Stand-in for the JPush SDK (not served by Maven Central): only the members and constants this app uses. */
package cn.jpush.android.api;

import android.content.Context;

/** How a push notification is shown. */
public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
