/* Stand-in for the JPush SDK (not served by Maven Central): only the members and constants this app uses. */
package cn.jpush.android.api;

import android.content.Context;

/** A push notification shown in the app's own layout, with the ids of its icon, title and text views. */
public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
	public final int layout;
	public final int iconViewId;
	public final int titleViewId;
	public final int textViewId;
	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layout, int iconViewId, int titleViewId, int textViewId) {
		super(context);
		this.layout = layout;
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
		this.textViewId = textViewId;
	}
}
