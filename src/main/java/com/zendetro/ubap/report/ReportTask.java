/*
 * Timer task that sends pending report data through UbapAgent.report, then asks its ReportService
 * to reschedule when the stored report frequency differs from the frequency it was built with.
 */
package com.zendetro.ubap.report;

import android.util.Log;

import com.zendetro.ubap.UbapAgent;
import com.zendetro.ubap.util.UbapConstants;

import java.util.TimerTask;

@Deprecated
public class ReportTask extends TimerTask {
	private static final String TAG = ReportTask.class.getCanonicalName();
	int frequency;
	
	ReportService service;

	public ReportTask(ReportService service, int frequency) {
		this.frequency = frequency;
		this.service = service;
	}

	@Override
	public void run() {
		if(UbapAgent.DEBUG)
			Log.d(TAG, "开始上报数据，频率是" + frequency);
		try {
			UbapAgent.report();
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		int new_frequency = UbapAgent.sharedPrefs.getInt(
				UbapConstants.UBAP_REPORT_FREQUENCY, 10000);
		if (new_frequency != frequency) {
			service.changeFrequency(new_frequency);
		}
	}
}
