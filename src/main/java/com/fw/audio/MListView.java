/*
 * A list view whose pull-down gesture, started while the list is scrolled to its top, fires
 * OnRefreshListener once and shows a "refreshing" header. Only the positions of finger-down and
 * finger-up are compared. The refreshing flag blocks further pulls until the owner calls
 * completeRefresh(), which also hides the header.
 */
package com.fw.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.xinmai.gdchb.R;

/**
 * A list that loads more when it is pulled down at its top: the listener is told once per pull,
 * and a "loading" header shows until completeRefresh().
 */
public class MListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Minimum downward travel, in the touch event's pixel units, between finger-down and finger-up
	 * for a pull to count.
	 */
	private static final int PULL_DISTANCE = 80;

	private OnRefreshListener onRefreshListener;
	private TextView header;
	/**
	 * -1 means the current touch did not start at the top of the list, so its finger-up cannot
	 * trigger a refresh.
	 */
	private float downY = -1;
	private boolean refreshing;

	public MListView(Context context) {
		super(context);
		init(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.list_refreshing);
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void completeRefresh() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is only recorded when the list is at its top. A touch that begins
			// mid-list stores -1 and is ignored at finger-up.
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Example: down at y=100 with the list at its top, up at y=200 gives a travel of 100,
			// which is more than 80, so a refresh starts. Up at y=170 gives 70 and does nothing.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && !refreshing && onRefreshListener != null) {
				refreshing = true;
				header.setVisibility(View.VISIBLE);
				onRefreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		// The event is always passed on, so normal scrolling and clicks still work during a pull.
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		// At the top when the first item is visible and either the list is empty or the first
		// child has not scrolled above the top padding.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}
}
