package com.ralviria.mobile.util;

import android.content.Intent;

import java.util.List;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetPluginsTest {

	@Test
	public void chatOpensUnderTheTaggedNickname() {
		Page page = Page.open();
		page.exec("KFOnlinePlugin", "setTagname", "[\"alice\"]");
		page.exec("KFOnlinePlugin", "open", "[]");
		Intent chat = page.nextStarted();
		assertEquals("com.zaltetro.lib.interfaces.KFChatActivity", chat.getComponent().getClassName());
		assertEquals("在线客服", chat.getStringExtra("title"));
		assertEquals("alice", chat.getStringExtra("nickname"));
	}

	@Test
	public void webSocketPluginBroadcastsTheSession() {
		Page page = Page.open();
		page.exec("WebSocketPlugin", "start", "[\"alice\",\"s1\"]");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent ws = sent.get(sent.size() - 1);
		assertEquals("WebSocketCService", ws.getAction());
		assertEquals("alice", ws.getStringExtra("Account"));
		assertEquals("s1", ws.getStringExtra("Loginsession"));
	}
}
