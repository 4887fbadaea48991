package wheel.widget.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A wheel of text items: the current one in the middle, its neighbours above and below. Dragging
 * turns the wheel an item per row height; tapping an item makes it the current one.
 */
public class WheelView extends LinearLayout {
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private float lastY;
	private boolean dragging;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		showItems();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		showItems();
	}

	private void showItems() {
		removeAllViews();
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			String text = adapter == null ? null : adapter.getItem(i);
			TextView item = new TextView(getContext());
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 10, 0, 10);
			item.setText(text == null ? "" : text);
			item.setTextColor(i == currentItem ? 0xFF1E6FD9 : 0xFF888888);
			item.setTypeface(null, i == currentItem ? Typeface.BOLD : Typeface.NORMAL);
			if (text != null) {
				final int index = i;
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(index);
					}
				});
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			int rowHeight = Math.max(1, getHeight() / getChildCount());
			int rows = (int) ((lastY - ev.getY()) / rowHeight);
			if (rows != 0) {
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
		}
		return true;
	}
}
