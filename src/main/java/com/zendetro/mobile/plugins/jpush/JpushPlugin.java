/*
 * Bridges JavaScript calls to the JPush SDK. execute matches the action name, maps the JSON
 * arguments onto a JPushInterface call and answers the success callback. The init action registers
 * a JpushReceiver on the application context for the JPush broadcast actions and initialises the
 * SDK; the receiver field limits that registration to one per plugin instance. getNotification
 * reads and clears notification data kept in the notification_preferences store. onDestroy
 * detaches the receiver from the activity.
 */
package com.zendetro.mobile.plugins.jpush;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JpushPlugin extends CordovaPlugin {

	private static final String LOGTAG = JpushPlugin.class.getCanonicalName();

	/**
	 * Created on the first init and reused after that; a non-null value means the broadcast
	 * receiver is already registered.
	 */
	private JpushReceiver receiver = null;

	Activity gap = null;

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {

		boolean flag = false;
		// These resource ids are looked up on every call but used only by setNotificationLayOut;
		// getIdentifier yields 0 when a name is not found.
		int defaultNotificationIconId = cordova.getActivity().getResources()
				.getIdentifier("jpush_notification_icon", "drawable", cordova.getActivity().getPackageName());
		int defaultNotificationIconIdId = cordova.getActivity().getResources()
				.getIdentifier("icon", "id", cordova.getActivity().getPackageName());
		int defaultNotificationTextId = cordova.getActivity().getResources()
				.getIdentifier("text", "id", cordova.getActivity().getPackageName());
		int defaultNotificationTitleId = cordova.getActivity().getResources()
				.getIdentifier("title", "id", cordova.getActivity().getPackageName());

		// 初始化推送
		if ("init".equals(action)) {
			// The init arguments are the intent category, then the package and activity class
			// names that the receiver launches when a notification is opened.
			String category = data.getString(0);
			String mainPackageName = data.getString(1);
			String mainActivity = data.getString(2);
			if (receiver == null) {
				Log.d(LOGTAG, "createReceiver");
				gap = cordova.getActivity();
				receiver = new JpushReceiver(this, gap, mainPackageName, mainActivity);
				Log.d(LOGTAG, "createReceiver finish");
				IntentFilter filter = new IntentFilter();
				Log.d(LOGTAG, "create filter");
				filter.addCategory(category);
				filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED_PROXY");
				filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
				filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
				filter.addAction("cn.jpush.android.intent.REGISTRATION");
				filter.addAction("cn.jpush.android.intent.UNREGISTRATION");
				filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
				Log.d(LOGTAG, "create filter finish");
				gap.getApplicationContext().registerReceiver(receiver, filter);
				Log.d(LOGTAG, "registerReceiver");
			}
			// The SDK is initialised on every init call, even when the receiver already exists.
			JPushInterface.init(cordova.getActivity().getApplicationContext());
			callbackContext.success("Jpush 初始化完成");
			flag = true;
		}
		// 设置是否打开日志
		else if ("setDebugMode".equals(action)) {
			String mode = data.getString(0);
			// Only debug and release are recognised; any other mode still returns true but sends
			// no callback.
			if ("debug".equals(mode)) {
				JPushInterface.setDebugMode(true);
				callbackContext.success("Jpush 打开日志");
			} else if ("release".equals(mode)) {
				JPushInterface.setDebugMode(false);
				callbackContext.success("Jpush 关闭日志");
			}
			flag = true;
		}
		// 设置别名和标签
		else if ("setAliasAndTags".equals(action)) {
			String alias = data.getString(0);
			// The literal string "null" from JS stands for no alias.
			if ("null".equals(alias)) {
				alias = null;
			}
			LinkedHashSet<String> tags = null;
			// Tags are read only when a second argument exists; otherwise null is passed. At most
			// the first 100 are kept, so 150 tags yield 100, and duplicates collapse while order
			// is kept.
			if(data.length() > 1) {
				JSONArray arrayTag = data.getJSONArray(1);
				tags = new LinkedHashSet<>(arrayTag.length());
				for (int i = 0; i < (arrayTag.length() > 100 ? 100 : arrayTag.length() ); i++) {
					String tag = arrayTag.getString(i);
					tags.add(tag);
				}
			}
			JPushInterface.setAliasAndTags(cordova.getActivity().getApplicationContext(), alias, tags);
			callbackContext.success("Jpush 別名与标签已设置");
			flag = true;
		}
		// 自定义推送
		else if ("setNotificationLayOut".equals(action)) {
			// The arguments are the style number to register the builder under, then a layout
			// resource name; the builder fills the views with ids icon, title and text.
			Integer notificationStyle = data.getInt(0);
			String notificationLayout = data.getString(1);
			int nlId = cordova.getActivity().getResources()
					.getIdentifier(notificationLayout, "layout", cordova.getActivity().getPackageName());
			CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(cordova.getActivity(), nlId,
					defaultNotificationIconIdId, defaultNotificationTitleId, defaultNotificationTextId);
			// Notifications from this builder play a sound, vibrate, and clear themselves when
			// tapped.
			builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
			builder.layoutIconDrawable = defaultNotificationIconId;
			JPushInterface.setPushNotificationBuilder(notificationStyle, builder);
			callbackContext.success("Jpush 通知栏样式设置为自定义");
			flag = true;
		}
		// 最大通知数量设置
		else if ("setLatestNotificationNumber".equals(action)) {
			int number = data.getInt(0);
			JPushInterface.setLatestNotifactionNumber(cordova.getActivity().getApplicationContext(), number);
			callbackContext.success("Jpush 通知条数已经设置为" + number);
			flag = true;
		}
		// 屏蔽通知时段
		else if ("setPushTime".equals(action)) {
			// Days come from the first argument, and the start and end hours from the next two; an
			// empty array passes an empty set.
			LinkedHashSet<Integer> days = new LinkedHashSet<Integer>();
			JSONArray array = data.getJSONArray(0);
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					days.add(array.getInt(i));
				}
			}
			int shour = data.getInt(1);
			int ehour = data.getInt(2);
			JPushInterface.setPushTime(cordova.getActivity().getApplicationContext(), days, shour, ehour);
			callbackContext.success("Jpush 推送时间已经设置");
			flag = true;
		}
		// 停止推送
		else if ("stopPush".equals(action)) {
			JPushInterface.stopPush(cordova.getActivity().getApplicationContext());
			callbackContext.success("Jpush 已停止");
			flag = true;
		}
		// 恢复推送
		else if ("resumePush".equals(action)) {
			JPushInterface.resumePush(cordova.getActivity().getApplicationContext());
			callbackContext.success("Jpush 已恢复");
			flag = true;
		}
		// 取通知信息
		else if ("getNotification".equals(action)) {
			SharedPreferences prefs = cordova.getActivity()
					.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE);
			// Defaults of 0 and null apply when nothing is stored.
			int notificationId = prefs.getInt("notificationId", 0);
			String notificationContent = prefs.getString("notificationContent", null);
			String extra = prefs.getString("extra", null);
			// org.json drops a key whose value is null, so content and extra are absent from the
			// result when they are unset.
			JSONObject oo = new JSONObject();
			oo.put("id", notificationId);
			oo.put("content", notificationContent);
			oo.put("extra", extra);
			// Values are reset after reading, so each stored notification is returned once and a
			// second call gets id 0; commit writes synchronously before the callback.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("notificationId", 0);
			editor.putString("notificationContent", null);
			editor.putString("extra", null);
			editor.commit();
			callbackContext.success(oo);
			flag = true;
		}
		// Returns false for unknown actions, which Cordova reports as an invalid action.
		return flag;
	}

	@Override
	public void onDestroy() {
		// clear drops the receiver's activity reference, so later broadcasts skip their JavaScript
		// callbacks.
		if (receiver != null)
			receiver.clear();
		super.onDestroy();
	}
}
