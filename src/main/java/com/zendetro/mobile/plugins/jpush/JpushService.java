/*
 * Restores saved push settings each time this push service is created, reading them from the
 * private "notification_preferences" store. It runs the parent setup first, then initialises the
 * JPush SDK only if an init flag was saved, and reapplies alias and tags when both are stored.
 * Finally it registers a notification builder that matches the stored layout choice, using
 * resource ids looked up by name in the app package.
 */
package com.zendetro.mobile.plugins.jpush;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import java.util.Set;

public class JpushService extends PushService {

	@Override
	public void onCreate() {
		super.onCreate();

		// initiate preference
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("notification_preferences",
				Context.MODE_PRIVATE);
		// is PushSDK is init
		boolean isInit = prefs.getBoolean("isInit", false);
		// A missing flag reads as false, so the SDK is not initialised here until the flag has
		// been saved as true.
		if (isInit) {
			JPushInterface.init(getApplicationContext());
		}

		// set alias and tags
		String alias = prefs.getString("alias", null);
		Set<String> tags = prefs.getStringSet("tags", null);
		// Both values must be stored; if either is absent, neither is applied.
		if (alias != null && tags != null) {
			JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags);
		}

		// set notification style
		String notificationLayout = prefs.getString("notificationLayout", null);
		if (notificationLayout != null) {
			// getIdentifier returns 0 for any name not found in the package, so a missing resource
			// yields id 0 instead of an error.
			int defaultNotificationIconId = getApplicationContext().getResources()
					.getIdentifier("jpush_notification_icon", "drawable", getApplicationContext().getPackageName());
			int defaultNotificationLayoutId = getApplicationContext().getResources()
					.getIdentifier("customer_notitfication_layout", "layout", getApplicationContext().getPackageName());
			int defaultNotificationIconIdId = getApplicationContext().getResources().getIdentifier("icon", "id",
					getApplicationContext().getPackageName());
			int defaultNotificationTextId = getApplicationContext().getResources().getIdentifier("text", "id",
					getApplicationContext().getPackageName());
			int defaultNotificationTitleId = getApplicationContext().getResources().getIdentifier("title", "id",
					getApplicationContext().getPackageName());
			// default
			if ("default".equals(notificationLayout)) {
				BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getApplicationContext());
				builder.statusBarDrawable = defaultNotificationIconId;
				builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
				builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				// Registered as builder id 1, while the customize layout uses id 2; any other
				// stored value registers no builder.
				JPushInterface.setPushNotificationBuilder(1, builder);
			}
			// custom
			else if ("customize".equals(notificationLayout)) {
				CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(getApplicationContext(),
						defaultNotificationLayoutId, defaultNotificationIconIdId, defaultNotificationTitleId,
						defaultNotificationTextId);
				builder.statusBarDrawable = defaultNotificationIconId;
				// The same drawable serves as both the status bar icon and the icon inside the
				// custom layout.
				builder.layoutIconDrawable = defaultNotificationIconId;
				JPushInterface.setPushNotificationBuilder(2, builder);
			}
		}
	}

}
