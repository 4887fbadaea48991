package com.zendetro.mobile.plugins.contacts;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.apache.cordova.Page;
import org.apache.cordova.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactDialogPluginTest {
	/** The picker the page opens over the phone's contacts. */
	private static View picker(Page page, String contacts, boolean multi) {
		Phone.contacts(contacts);
		page.exec("ContactDialogPlugin", "pick", "[" + multi + "]");
		page.drain();
		return Page.dialog().getWindow().getDecorView();
	}

	@Test
	public void singlePickAnswersTheTappedContact() {
		Page page = Page.open();
		View shown = picker(page, "王芳:139-0013-9000,李雷:138 0013 8000,Anna:010-1234", false);
		Page.tap(shown, "李雷");
		assertEquals(Arrays.asList("OK ContactDialogPlugin1: [{\"displayName\":\"李雷\",\"phoneNumber\":\"138 0013 8000\"}]"), page.drain());
	}

	@Test
	public void multiPickAnswersTheCheckedContactsInPinyinOrder() {
		Page page = Page.open();
		View shown = picker(page, "王芳:139-0013-9000,李雷:138 0013 8000,Anna:010-1234", true);
		Page.tap(shown, "王芳");
		Page.tap(shown, "Anna");
		Page.tap(shown, "finishBtn");
		assertEquals(Arrays.asList("OK ContactDialogPlugin1: [{\"displayName\":\"Anna\",\"phoneNumber\":\"0101234\"},"
				+ "{\"displayName\":\"王芳\",\"phoneNumber\":\"13900139000\"}]"), page.drain());
	}

	/** Back from Home, Android requeries every cursor the activity manages: a closed one throws. */
	@Test
	public void thePickerLeavesNoClosedCursorForTheAppToRequery() {
		Page page = Page.open();
		Page.tap(picker(page, "王芳:1,李雷:2", false), "李雷");
		for (Cursor c : shadowOf(page.activity).getManagedCursors()) {
			assertFalse(c.isClosed());
		}
	}

	@Test
	public void aLetterOnTheSideBarSelectsTheFirstNameUnderItOrAfterIt() {
		Page page = Page.open();
		View shown = picker(page, "王芳:1,李雷:2,Anna:3,Bob:4", false);
		ListView names = (ListView) shown.findViewById(shown.getResources().getIdentifier("MyListView", "id", "com.ralviria.pinganyun"));
		Page.tap(shown, "B");
		assertEquals(1, names.getSelectedItemPosition());
		Page.tap(shown, "C");
		assertEquals(2, names.getSelectedItemPosition());
	}
}
