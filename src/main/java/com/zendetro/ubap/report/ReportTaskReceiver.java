/*
 * Alarm receiver that sends pending report data each time its broadcast arrives. It re-arms the
 * repeating alarm when the stored frequency no longer matches the one carried in the intent.
 */
package com.zendetro.ubap.report;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendetro.ubap.UbapAgent;
import com.zendetro.ubap.util.UbapConstants;

public class ReportTaskReceiver extends BroadcastReceiver {
	private static final String TAG = ReportTaskReceiver.class
			.getCanonicalName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// The frequency the current alarm was scheduled with travels in this intent extra,
		// defaulting to 10000.
		int frequency = intent.getIntExtra(UbapConstants.UBAP_REPORT_FREQUENCY,
				10000);
		if (UbapAgent.DEBUG)
			Log.d(TAG, "开始上报数据，频率是" + frequency);

		try {
			UbapAgent.report();
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

		int new_frequency = UbapAgent.sharedPrefs.getInt(
				UbapConstants.UBAP_REPORT_FREQUENCY, 10000);
		// Example: an extra of 10000 and a stored 30000 cancel the old alarm and schedule one
		// every 30000 ms whose intent carries 30000, so the next broadcast matches and nothing is
		// rescheduled.
		if (new_frequency != frequency) {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(UbapAgent.pi);
			UbapAgent.pi = null;
			Intent alarmIntent = new Intent(context, ReportTaskReceiver.class);
			alarmIntent.putExtra(UbapConstants.UBAP_REPORT_FREQUENCY,
					new_frequency);
			// FLAG_CANCEL_CURRENT replaces any existing matching PendingIntent, so the new extra
			// is the one delivered.
			UbapAgent.pi = PendingIntent.getBroadcast(context, 0, alarmIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			long now = System.currentTimeMillis();
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP, now,
					new_frequency, UbapAgent.pi);
		}
	}
}
