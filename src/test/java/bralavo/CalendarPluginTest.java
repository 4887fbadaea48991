package bralavo;

import android.view.View;

import java.util.Arrays;
import java.util.Calendar;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CalendarPluginTest {
	@Test
	public void aDayTappedInTheMonthTurnedToIsAnswered() {
		Page page = Page.open();
		page.exec("CalendarPlugin", "getCalendarDate", "[]");
		page.drain();
		View shown = Page.dialog().getWindow().getDecorView();
		Calendar month = Calendar.getInstance();
		for (int i = 0; i < 13; i++) {
			Page.tap(shown, "calendarRight");
		}
		Page.tap(shown, "calendarLeft");
		month.add(Calendar.MONTH, 12);
		String expected = String.format("%d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
		assertEquals(expected, Page.views(shown).split("\n")[2].replaceAll(".*\"(.*)\"", "$1"));
		Page.tap(shown, "9");
		assertEquals(Arrays.asList("OK CalendarPlugin1: [\"" + expected + "-09\"]"), page.drain());
		assertNull(Page.dialog());
	}

	@Test
	public void aCalendarClosedWithoutADayIsAnsweredToo() {
		Page page = Page.open();
		page.exec("CalendarPlugin", "getCalendarDate", "[]");
		page.drain();
		Page.dialog().cancel();
		assertEquals(Arrays.asList("ERROR(9) CalendarPlugin1: cancelled"), page.drain());
	}
}
