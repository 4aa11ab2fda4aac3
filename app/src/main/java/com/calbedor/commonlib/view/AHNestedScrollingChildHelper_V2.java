/*
 * Sits in front of a view's touch dispatch and turns vertical drags into nested scrolling through
 * the inherited NestedScrollingChildHelper calls. Each gesture is locked to one direction once the
 * finger has moved more than 10 px along an axis that dominates the other; UP or CANCEL unlocks
 * it. The lock is decided inside a MOVE, so a copy of that MOVE relabeled as DOWN is fed to
 * onNestedMotionEvent first to start the nested scroll. While interception is on, a vertical
 * gesture is swallowed after the child gets one CANCEL. In every other case the event is passed to
 * the child's superDispatchTouchEvent.
 */
package com.calbedor.commonlib.view;

import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.commonlib.view.refreshableview.AHNestedScrollingChild;

public class AHNestedScrollingChildHelper_V2 extends NestedScrollingChildHelper {

	private static final String TAG = "NSChildHelper";
	private static final int INVALID_POINTER = -1;
	private int mActivePointerId = INVALID_POINTER;
	private AHNestedScrollingChild mAHNestedScrollingChild;
	/**
	 * Reused output arrays for dispatchNestedPreScroll; their contents are never read here.
	 */
	private final int[] offset = new int[2];
	private final int[] consumed = new int[2];
	private int mLastMotionY;
	private boolean isInterceptTouchEvent;

	private final float SLOPE_K = 1.0f;
	private float mTouchDownY = 0;
	private float mTouchDownX = 0;
	private int scrollOrientation;
	private final int SCROLL_UNKNOWN = 0;
	private final int SCROLL_VERTICAL = 1;
	private final int SCROLL_HORIZONTAL = 2;
	private MotionEvent scrollDownEvent;
	private boolean excludeActionCancel;// 排除ACTION_CANCEL事件

	public void disableNestedScroll(boolean isDisableNestedScroll) {
		this.isDisableNestedScroll = isDisableNestedScroll;
	}

	private boolean isDisableNestedScroll;

	public void setInterceptTouchEvent(boolean isInterceptTouchEvent) {
		this.isInterceptTouchEvent = isInterceptTouchEvent;
	}

	/**
	 * Disabling nested scroll also makes this true, so a disabled helper swallows vertical
	 * gestures just as an intercepting one does.
	 */
	private boolean isIntercept() {
		return isDisableNestedScroll ? true : isInterceptTouchEvent;
	}

	public AHNestedScrollingChildHelper_V2(View view,
			AHNestedScrollingChild mAHNestedScrollingChild) {
		super(view);
		this.mAHNestedScrollingChild = mAHNestedScrollingChild;
	}

	public boolean onDispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// 锁定滑动方向
		if (scrollOrientation == SCROLL_UNKNOWN) {
			if (action == MotionEvent.ACTION_DOWN) {
				mTouchDownX = ev.getX();
				mTouchDownY = ev.getY();
				scrollDownEvent = null;
			} else if (action == MotionEvent.ACTION_MOVE) {
				float diffY = Math.abs(ev.getY() - mTouchDownY);
				float diffX = Math.abs(ev.getX() - mTouchDownX);
				// The two tests exclude each other because each ratio must exceed 1. With diffX 15
				// and diffY 5, 15 > 10 and 3 > 1 give horizontal. A horizontal lock is held until
				// UP or CANCEL, so that gesture never reaches nested scrolling.
				if (Math.abs(diffX) > 10
						&& diffX / diffY > SLOPE_K) {
					scrollOrientation = SCROLL_HORIZONTAL;// 水平
				}
				if (Math.abs(diffY) > 10
						&& diffY / diffX > SLOPE_K) {
					scrollOrientation = SCROLL_VERTICAL;// 垂直
				}
			}
			// The DOWN copy carries this MOVE's coordinates, so the nested scroll measures its
			// first dy from the point where the lock happened.
			if (scrollOrientation == SCROLL_VERTICAL) {
				// 锁定垂直方向后补发DOWN事件，否则不会触发联动
				scrollDownEvent = MotionEvent.obtain(ev);
				scrollDownEvent.setAction(MotionEvent.ACTION_DOWN);
			}
		}
		if (scrollOrientation == SCROLL_VERTICAL) {
			if (scrollDownEvent != null) {
				onNestedMotionEvent(scrollDownEvent);
				scrollDownEvent.recycle();
				scrollDownEvent = null;

				if (isIntercept()) {
					// The caller's event is changed in place, so the child sees one CANCEL in
					// place of this MOVE. excludeActionCancel is true only for the duration of
					// that call.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					excludeActionCancel = true;
					mAHNestedScrollingChild.superDispatchTouchEvent(ev);

					excludeActionCancel = false;
				}
			} else {
				onNestedMotionEvent(ev);
				if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					scrollOrientation = SCROLL_UNKNOWN;
				}
			}

			// From here on, every event of the intercepted gesture returns true without reaching
			// the child, including its UP.
			if (isIntercept()) {
				return true;
			}
		}
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			scrollOrientation = SCROLL_UNKNOWN;
		}

		return mAHNestedScrollingChild.superDispatchTouchEvent(ev);
	}

	/**
	 * True only while the synthetic CANCEL above is being dispatched to the child.
	 */
	public boolean isExcludeActionCancel() {
		return excludeActionCancel;
	}

	/**
	 * DOWN records the pointer and raw Y and starts a vertical nested scroll. Each MOVE sends the
	 * raw-Y change as dy to dispatchNestedPreScroll. UP and CANCEL stop the scroll. Raw Y is
	 * screen-relative, so it is not shifted if the view itself moves. For example, a last Y of 500
	 * and a new Y of 480 give dy = 20, meaning the finger moved up.
	 */
	public boolean onNestedMotionEvent(MotionEvent event) {
		int actionMasked = MotionEventCompat.getActionMasked(event);
		// Events with more than one pointer are skipped, except a cancel, so a second finger does
		// not move the nested scroll.
		if (event.getPointerCount() > 1
				&& actionMasked != MotionEvent.ACTION_CANCEL) {
			return false;
		}
		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = event.getPointerId(0);
			mLastMotionY = (int) event.getRawY();
			if (startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			final int activePointerIndex = event
					.findPointerIndex(mActivePointerId);
			// A negative index means the recorded pointer is not in this event, for example when
			// no DOWN was fed and the id is still INVALID_POINTER.
			if (activePointerIndex < 0) {
				return false;
			}
			final int y = (int) event.getRawY();
			int dy = mLastMotionY - y;
			mLastMotionY = y;
			if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = INVALID_POINTER;
			stopNestedScroll();
			return true;
		}
		return false;
	}

}
