package bralavo;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.pinganyun.R;

import java.util.Calendar;

/**
 * A month calendar in a dialog (layout calendar_dialog): the arrows turn the month, and a tap on a
 * day hands that date, as "yyyy-MM-dd", to the OnDateClistener.
 */
public class CalendarDialog extends Dialog {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	public interface OnDateClistener {
		void onClick(String date);
	}

	private OnDateClistener onDateClistener;
	/** The first day of the month shown. */
	private final Calendar month = Calendar.getInstance();
	private final TextView center;
	private final LinearLayout calendar;

	public CalendarDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_dialog);
		center = (TextView) findViewById(R.id.calendarCenter);
		calendar = (LinearLayout) findViewById(R.id.calendar);
		findViewById(R.id.calendarLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		findViewById(R.id.calendarRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	public void setOnDateClistener(OnDateClistener onDateClistener) {
		this.onDateClistener = onDateClistener;
	}

	/** One row of week days, then the month's days in rows of seven, Sunday first. */
	private void showMonth() {
		final int year = month.get(Calendar.YEAR);
		final int mon = month.get(Calendar.MONTH) + 1;
		center.setText(String.format("%d-%02d", year, mon));
		calendar.removeAllViews();
		LinearLayout row = addRow();
		for (String day : WEEK) {
			addCell(row, day);
		}
		int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int cell = 0; cell < blanks + days; cell++) {
			if (cell % 7 == 0) {
				row = addRow();
			}
			if (cell < blanks) {
				addCell(row, "");
				continue;
			}
			final int day = cell - blanks + 1;
			addCell(row, String.valueOf(day)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onDateClistener != null) {
						onDateClistener.onClick(String.format("%d-%02d-%02d", year, mon, day));
					}
				}
			});
		}
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		calendar.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView addCell(LinearLayout row, String text) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 12, 0, 12);
		cell.setTextColor(0xFF222222);
		row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}
}
