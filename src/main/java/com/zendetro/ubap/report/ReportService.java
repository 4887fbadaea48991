package com.zendetro.ubap.report;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

/**
 * The older timed reporting: runs a ReportTask at the frequency asked for, and starts it anew when
 * the task finds the frequency changed. The repeating alarm to ReportTaskReceiver took its place.
 */
@Deprecated
public class ReportService extends Service {
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void changeFrequency(int frequency) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new ReportTask(this, frequency), frequency, frequency);
	}
}
