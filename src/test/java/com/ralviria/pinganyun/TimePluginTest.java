package com.ralviria.pinganyun;

import android.app.TimePickerDialog;

import java.util.Arrays;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimePluginTest {
	@Test
	public void thePickedTimeTellsThePageAndGetTimeReadsItPadded() {
		Page page = Page.open();
		page.exec("TimePlugin", "getTime", "[]");
		page.exec("TimePlugin", "setTime", "[]");
		assertEquals("OK TimePlugin1: ", page.drain().get(0));
		TimePickerDialog picker = (TimePickerDialog) Page.dialog();
		picker.updateTime(9, 5);
		Page.tap(picker.getWindow().getDecorView(), "button1");
		assertEquals(Arrays.asList("script: try{rr();}catch(e){}"), page.drain());
		page.exec("TimePlugin", "getTime", "[]");
		assertEquals(Arrays.asList("OK TimePlugin3: 09:05"), page.drain());
	}
}
