package com.ralviria.mobile.util;

import android.app.Dialog;
import android.view.View;

import java.util.Arrays;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DialogPluginTest {
	@Test
	public void confirmShowsItsTextsAndAButtonSendsItsCallback() {
		Page page = Page.open();
		page.exec("DialogPlugin", "confirm", "[\"Delete\",\"Delete 2 files?\",[\"onOk\",\"onCancel\"],[\"Yes\",\"No\"]]");
		page.drain();
		View shown = Page.dialog().getWindow().getDecorView();
		assertEquals("FrameLayout @content\nTextView @confirm_dialog_title \"Delete\"\nTextView @confirm_dialog_msg \"Delete 2 files?\"\n"
				+ "Button @confirm_dialog_cancel \"No\"\nButton @confirm_dialog_ok \"Yes\"\n", Page.views(shown));
		Page.tap(shown, "Yes");
		assertEquals(Arrays.asList("script: onOk()"), page.drain());
		assertNull(Page.dialog());
	}

	@Test
	public void alertShowsItsTextsAndOkSendsItsCallback() {
		Page page = Page.open();
		page.exec("DialogPlugin", "alert", "[\"Note\",\"Password is empty\",\"onAlert\"]");
		assertEquals(Arrays.asList("OK DialogPlugin1: OK"), page.drain());
		Dialog dialog = Page.dialog();
		assertEquals("FrameLayout @content\nTextView @alert_dialog_title \"Note\"\nTextView @alert_dialog_msg \"Password is empty\"\n"
				+ "Button @alert_dialog_ok \"确定\"\n", Page.views(dialog.getWindow().getDecorView()));
		Page.tap(dialog.getWindow().getDecorView(), "alert_dialog_ok");
		assertEquals(Arrays.asList("script: onAlert()"), page.drain());
	}
}
