package com.ralviria.confdev;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralviria.pinganyun.R;

/**
 * Pull to refresh: holds a list below a header (layout pull_to_refresh) that hides above it.
 * Pulling the list down from its top shows the header; letting go once the whole header shows
 * calls the listener's onRefresh on a worker thread, and the header stays until
 * finishRefreshing. The time of the last refresh is kept per listener id.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	private PullToRefreshListener listener;
	private int id = -1;
	private SharedPreferences preferences;
	private View header;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView description;
	private TextView updateAt;
	private LinearLayout.LayoutParams headerParams;
	private int hideHeaderHeight;
	private int status = STATUS_REFRESH_FINISHED;
	private float yDown;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		description = (TextView) header.findViewById(R.id.description);
		updateAt = (TextView) header.findViewById(R.id.updated_at);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		hideHeaderHeight = -header.getMeasuredHeight();
		headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerParams.topMargin = hideHeaderHeight;
		addView(header, 0, headerParams);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// the list given in the layout, below the header
		getChildAt(1).setOnTouchListener(this);
	}

	/** The listener is told on a worker thread; id keeps its last refresh time apart from others'. */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
		this.id = id;
	}

	public void finishRefreshing() {
		if (status == STATUS_REFRESHING) {
			preferences.edit().putLong("updated_at" + id, System.currentTimeMillis()).commit();
		}
		status = STATUS_REFRESH_FINISHED;
		moveHeader(hideHeaderHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ListView list = (ListView) v;
		boolean atTop = list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
		if (!atTop || status == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			return false;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			if (distance <= 0) {
				return false;
			}
			// the header follows the finger at half its pace
			status = distance / 2 + hideHeaderHeight >= 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			moveHeader(distance / 2 + hideHeaderHeight);
			return true;
		case MotionEvent.ACTION_UP:
			if (status == STATUS_RELEASE_TO_REFRESH) {
				status = STATUS_REFRESHING;
				moveHeader(0);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRefresh();
						}
					}
				}).start();
				return true;
			} else if (status == STATUS_PULL_TO_REFRESH) {
				status = STATUS_REFRESH_FINISHED;
				moveHeader(hideHeaderHeight);
				return true;
			}
		}
		return false;
	}

	private void moveHeader(int topMargin) {
		headerParams.topMargin = topMargin;
		header.setLayoutParams(headerParams);
		description.setText(status == STATUS_REFRESHING ? R.string.refreshing
				: status == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
		arrow.setVisibility(status == STATUS_REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(status == STATUS_REFRESHING ? View.VISIBLE : View.GONE);
		updateAt.setText(updatedAt());
	}

	private String updatedAt() {
		long last = preferences.getLong("updated_at" + id, -1);
		long passed = System.currentTimeMillis() - last;
		if (last == -1) {
			return getResources().getString(R.string.not_updated_yet);
		} else if (passed < 0) {
			return getResources().getString(R.string.time_error);
		} else if (passed < 60000) {
			return getResources().getString(R.string.updated_just_now);
		}
		long minutes = passed / 60000;
		return getResources().getString(R.string.updated_at,
				minutes < 60 ? minutes + "分钟" : minutes < 1440 ? minutes / 60 + "小时" : minutes / 1440 + "天");
	}
}
