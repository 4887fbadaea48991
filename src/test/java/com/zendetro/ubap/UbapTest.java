package com.zendetro.ubap;

import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import com.zendetro.ubap.crash.CrashHandler;
import com.zendetro.ubap.io.ConfigThread;
import com.zendetro.ubap.model.ReportData;
import com.zendetro.ubap.model.ReportDataDao;
import com.zendetro.ubap.report.ReportTaskReceiver;
import com.zendetro.ubap.util.UbapConstants;

import java.util.List;

import org.apache.cordova.Page;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.UbapCollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UbapTest {
	/** findReport's rows, through the page. */
	private static JSONArray rows(Page page) throws Exception {
		String id = page.exec("UbapPlugin", "findReport", "[]");
		for (String line : page.drain()) {
			if (line.startsWith("OK " + id + ": ")) {
				return new JSONArray(line.substring(id.length() + 5));
			}
		}
		throw new AssertionError("no answer to findReport");
	}

	/** The newest row whose type and content match, or null. */
	private static JSONObject row(JSONArray rows, int type, String content) throws Exception {
		JSONObject found = null;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getInt("type") == type && row.getString("content").contains(content)) {
				found = row;
			}
		}
		return found;
	}

	/** Waits until the agent's start (ConfigThread: this run's, and any left from an earlier test) is done. */
	private static void awaitStart() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ConfigThread) {
				t.join(10000);
			}
		}
	}

	@Test
	public void startRecordsTheRunAndClosingTheAppClosesItAndTheOpenPage() throws Exception {
		Page page = Page.open();
		page.exec("UbapPlugin", "enterPage", "[\"P01\"]");
		awaitStart();
		assertEquals(0, row(rows(page), 1, "openedTime").getInt("status"));
		assertNotNull(row(rows(page), 0, "regTime"));
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

		Instrumentation android = ShadowInstrumentation.getInstrumentation();
		android.callActivityOnDestroy(page.activity);
		JSONArray rows = rows(page);
		JSONObject run = new JSONObject(row(rows, 1, "openedTime").getString("content"));
		assertEquals(1, row(rows, 1, "openedTime").getInt("status"));
		assertEquals(run.getLong("closedTime") - run.getLong("openedTime"), run.getLong("operatingTime"));
		assertTrue(run.getLong("operatingTime") > 0);
		assertTrue(row(rows, 2, "P01").getString("content").contains("\"quit\":true"));
	}

	@Test
	public void pluginRecordsPagesAndEventsAndClosesTheNewestOpenOne() throws Exception {
		Page page = Page.open();
		page.exec("UbapPlugin", "enterPage", "[\"P01\"]");
		Thread.sleep(5);
		page.exec("UbapPlugin", "enterPage", "[\"P02\"]");
		page.exec("UbapPlugin", "leavePage", "[]");
		page.exec("UbapPlugin", "startEvent", "[\"E01\"]");
		page.exec("UbapPlugin", "triggerEvent", "[\"E02\"]");
		page.exec("UbapPlugin", "endEvent", "[]");
		JSONArray rows = rows(page);
		assertEquals(0, row(rows, 2, "P01").getInt("status"));
		JSONObject left = row(rows, 2, "P02");
		assertEquals(1, left.getInt("status"));
		assertTrue(left.getString("content").contains("\"quit\":false"));
		assertTrue(new JSONObject(left.getString("content")).getLong("closedTime") > 0);
		assertEquals(1, row(rows, 3, "E01").getInt("status"));
		JSONObject triggered = new JSONObject(row(rows, 3, "E02").getString("content"));
		assertEquals(0, triggered.getLong("operatingTime"));
	}

	@Test
	public void reportsGoToTheCollectorWhichDeletesThemAndSetsTheReportAlarm() throws Exception {
		int port = UbapCollector.start(0);
		Page page = Page.open();
		page.exec("UbapPlugin", "triggerEvent", "[\"E05\"]");
		awaitStart();
		assertNotNull(row(rows(page), 3, "E05"));

		// the collector's address as res/raw/ubap would give it; the next report connects anew
		UbapConstants.properties.setProperty(UbapConstants.UBAP_CLUSTER_PORT, String.valueOf(port));
		UbapAgent.close();
		UbapAgent.pi = null;
		Context context = page.activity.getApplicationContext();
		ReportDataDao dao = new ReportDataDao(context);
		List<ReportData> ready = dao.getAll(1);
		context.sendBroadcast(new Intent(context, ReportTaskReceiver.class));
		Page.idle(1000);

		assertNull(row(rows(page), 3, "E05"));
		assertTrue(ready.size() >= 3);
		for (ReportData report : ready) {
			assertNull(dao.findById(report.getId()));
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());
		assertEquals(ReportTaskReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aCrashIsSavedAsATypeTenRowWithItsCause() throws Exception {
		Page page = Page.open();
		Thread t = new Thread(new Runnable() {
			public void run() {
				throw new RuntimeException(new IllegalStateException("lens gone"));
			}
		});
		t.start();
		t.join();
		JSONObject crash = row(rows(page), 10, "lens gone");
		assertEquals(1, crash.getInt("status"));
		JSONObject content = new JSONObject(crash.getString("content"));
		assertEquals("java.lang.RuntimeException", content.getString("errorMessage"));
		assertTrue(content.getString("stack").startsWith("at com.zendetro.ubap.UbapTest$1.run(line "));
	}
}
