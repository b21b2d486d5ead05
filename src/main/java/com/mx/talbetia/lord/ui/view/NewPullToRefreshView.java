/*
 * Watches vertical drags during interception. It records where the finger went down and takes over
 * the gesture once a move goes more than the touch slop downward while the first child is scrolled
 * to its top. It then fires on lift. The refreshing flag lets a pull fire at most once until the
 * owner calls onHeaderRefreshComplete.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * Holds a list or grid. Pulling down while its first row is at the top asks the listener to
 * refresh; no other pull starts until onHeaderRefreshComplete.
 */
public class NewPullToRefreshView extends LinearLayout {

	private final int touchSlop;
	private float downY;
	private boolean refreshing;
	private OnHeaderRefreshListener onHeaderRefreshListener;

	public NewPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		// Only a downward move past the slop is taken; upward drags and taps stay with the child,
		// so it still scrolls and clicks.
		return event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop && childAtTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Measured from the down position recorded during interception; with a slop of 8, a lift
		// 10 pixels lower fires and one 5 pixels lower does not.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getY() - downY > touchSlop
				&& !refreshing && onHeaderRefreshListener != null) {
			refreshing = true;
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
		// Returning true keeps the rest of the gesture coming here once it has been taken.
		return true;
	}

	private boolean childAtTop() {
		// The first child must be an AdapterView, or this cast throws.
		AdapterView<?> child = (AdapterView<?>) getChildAt(0);
		// At top means position 0 is the first visible row and its top edge is not above the
		// padding; an empty child counts as at top.
		return child.getFirstVisiblePosition() == 0
				&& (child.getChildCount() == 0 || child.getChildAt(0).getTop() >= child.getPaddingTop());
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(NewPullToRefreshView view);
	}
}
