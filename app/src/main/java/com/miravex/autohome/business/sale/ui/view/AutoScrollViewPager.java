package com.miravex.autohome.business.sale.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that, while auto scroll is on, moves to the next page every interval; a touch holds
 * the scrolling until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int SCROLL = 0;

	private long interval = 3000;
	private boolean autoScroll;
	private boolean heldByTouch;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL && autoScroll) {
				scrollOnce();
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		sendScrollMessage();
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeMessages(SCROLL);
	}

	private void sendScrollMessage() {
		handler.removeMessages(SCROLL);
		handler.sendEmptyMessageDelayed(SCROLL, interval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && autoScroll) {
			heldByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && heldByTouch) {
			heldByTouch = false;
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(SCROLL);
		super.onDetachedFromWindow();
	}
}
