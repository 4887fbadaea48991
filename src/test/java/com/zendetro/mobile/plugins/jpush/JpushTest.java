package com.zendetro.mobile.plugins.jpush;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.Resources;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JpushTest {

	@Test
	public void pushesReachThePageAndAnOpenedNotificationWaitsForGetNotification() {
		Page page = Page.open();
		page.exec("JpushPlugin", "init", "[\"com.ralviria.pinganyun\",\"com.ralviria.pinganyun\",\"com.ralviria.pinganyun.MainActivity\"]");
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(JpushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "motion at 'door'"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 8)
				.putExtra(JPushInterface.EXTRA_ALERT, "alarm").putExtra(JPushInterface.EXTRA_EXTRA, "{\"did\":\"cam1\"}"));
		assertEquals(Arrays.asList("OK JpushPlugin1: Jpush 初始化完成",
				"script: jpushReceiverCallback('接收Registration Id : " + JPushInterface.registrationId + "');",
				"script: jpushReceiverCallback('7','motion at \\'door\\'');"), page.drain());
		new Instrumentation().callActivityOnNewIntent(page.activity, page.nextStarted());
		page.exec("JpushPlugin", "getNotification", "[]");
		page.exec("JpushPlugin", "getNotification", "[]");
		List<String> out = page.drain();
		assertEquals("OK JpushPlugin2: {\"id\":8,\"content\":\"alarm\",\"extra\":\"{\\\"did\\\":\\\"cam1\\\"}\"}", out.get(0));
		assertEquals("OK JpushPlugin3: {\"id\":0}", out.get(1));
	}

	@Test
	public void aliasNullAndAtMostAHundredTags() {
		Page page = Page.open();
		StringBuilder tags = new StringBuilder("[\"null\",[\"t0\"");
		for (int i = 1; i < 120; i++) {
			tags.append(",\"t").append(i).append('"');
		}
		page.exec("JpushPlugin", "setAliasAndTags", tags.append("]]").toString());
		assertEquals(Arrays.asList("OK JpushPlugin1: Jpush 別名与标签已设置"), page.drain());
		assertNull(JPushInterface.alias);
		assertEquals(100, JPushInterface.tags.size());
	}

	@Test
	public void theServiceSetsTheSavedAliasAndTags() {
		Page page = Page.open();
		Set<String> tags = new HashSet<String>(Arrays.asList("t1", "t2"));
		page.activity.getSharedPreferences("notification_preferences", 0).edit().putString("alias", "door").putStringSet("tags", tags).commit();
		Robolectric.buildService(JpushService.class).create();
		assertEquals("door", JPushInterface.alias);
		assertEquals(tags, JPushInterface.tags);
	}

	@Test
	public void customNotificationsShowTheIconInItsView() {
		Page page = Page.open();
		page.exec("JpushPlugin", "setNotificationLayOut", "[3,\"customer_notitfication_layout\"]");
		page.drain();
		page.activity.getSharedPreferences("notification_preferences", 0).edit().putString("notificationLayout", "customize").commit();
		Robolectric.buildService(JpushService.class).create();
		Resources res = page.activity.getResources();
		int layout = res.getIdentifier("customer_notitfication_layout", "layout", page.activity.getPackageName());
		int icon = res.getIdentifier("icon", "id", page.activity.getPackageName());
		for (int style : new int[] { 3, 2 }) {
			CustomPushNotificationBuilder builder = (CustomPushNotificationBuilder) JPushInterface.builders.get(style);
			assertEquals(layout, builder.layout);
			assertEquals(icon, builder.iconViewId);
		}
	}
}
