/*
 * Extends SlidingDrawer so a mostly horizontal drag slides the handle and content views sideways
 * by hand. onInterceptTouchEvent records the raw start point on touch down and claims the gesture
 * once the sideways movement beats both the touch slop and the vertical movement. onTouchEvent
 * then lays out both views shifted by the drag. On release, a Scroller animates the handle either
 * back to 0 or out to the full width. computeScroll moves both views each frame, and once the
 * outward slide has finished it restores their layout and calls close(). setView must be called
 * before any touch arrives, because onTouchEvent and computeScroll use both views.
 */
package com.calbedor.commonlib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.SlidingDrawer;

import com.calbedor.commonlib.tools.LibLogUtil;

/**自定义的SlidingDrawer
 * 修改自Android SlidingDrawer
 * 区别在于：可设置为子view设置为处理事件的view。
 */
public class MainSlidingDrawer extends SlidingDrawer {

	final ViewConfiguration configuration = ViewConfiguration.get(getContext());
	/**  * There can be touch slop  */
	private int mTouchSlope;

	private View mHandleView;
	private View mContentView;

	private Scroller mScroller;

	private int mStartX;
	private int mStartY;
	private boolean isFinishAnim;

	public MainSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public MainSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	DisplayMetrics metric;

	/**
	 * Casting the context to Activity means this view must be inflated with an Activity context.
	 */
	private void init() {
		mTouchSlope = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		metric = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
	}

	public void setView(View handleView, View contentView) {
		this.mHandleView = handleView;
		this.mContentView = contentView;
	}

	public void animateOpen() {
		super.animateOpen();

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stops the parent from taking over any part of this gesture.
		this.getParent().requestDisallowInterceptTouchEvent(true);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = (int) ev.getRawX();
				mStartY = (int) ev.getRawY();
				// A new touch halts any running slide and clears isFinishAnim, so an interrupted
				// slide-out does not end in close().
				if (mScroller != null) {
					mScroller.abortAnimation();
					mScroller.forceFinished(true);
					isFinishAnim = false;
				}

				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				int offsetY = (int) ev.getRawY() - mStartY;
				int offsetX = (int) ev.getRawX() - mStartX;
				/*X轴偏移量超过阈值且大于Y轴偏移量时拦截事件*/
				if (Math.abs(offsetX) <= mTouchSlope || Math.abs(offsetX) <= Math.abs(offsetY)) {
					if (Math.abs(offsetY) > 10) {
						return false;
					}
				} else {
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getRawX() - mStartX;

		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int left_ = mContentView.getLeft();
				System.out.println("left:" + left_);
				// A leftward drag, or content already pushed past the left edge, snaps both views
				// back to rest with the handle at 0 and the content just after it.
				if (mContentView.getLeft() < 0 || x < 0) {
					mContentView.layout(0 + mHandleView.getMeasuredWidth(), 0, mContentView.getMeasuredWidth() + mHandleView.getMeasuredWidth(), this.getMeasuredHeight());
					mHandleView.layout(0, 0, mHandleView.getMeasuredWidth(), this.getMeasuredHeight());
					break;
				}


				// Content follows the handle; e.g. handle width 40 and x 100 puts the handle at
				// 100..140 and the content from 140.
				mContentView.layout(x + mHandleView.getMeasuredWidth(), 0, mContentView.getMeasuredWidth() + mHandleView.getMeasuredWidth() + x, this.getMeasuredHeight());

				mHandleView.layout(x, 0, mHandleView.getMeasuredWidth()+x, this.getMeasuredHeight());

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int left = mHandleView.getLeft();
				int top = mHandleView.getTop();
				int left2 = mContentView.getLeft();
				int top2 = mContentView.getTop();

				//滑动结束执行
				if (((int) event.getRawX() - mStartX) < getMeasuredWidth() / 6 ) {
					if (mScroller == null) {
						mScroller = new Scroller(getContext());
					}

					mScroller.startScroll(mHandleView.getLeft(), 0, 0 - mHandleView.getLeft(), 0, 300);
					invalidate();
				} else {
					if (mScroller == null) {
						mScroller = new Scroller(getContext());
					}
					mScroller.startScroll(mHandleView.getLeft(), 0, getWidth() - mHandleView.getLeft(), 0, 300);
					invalidate();
					isFinishAnim = true;
				}

				break;
			default:
				break;
		}
		return true;
	}

	public void computeScroll() {
		/** view手动滚动处理   */
		if (mScroller != null) {
			// Each true result advances the Scroller; postInvalidate requests another frame until
			// the scroll ends.
			if (mScroller.computeScrollOffset()) {
				int mCurX = mScroller.getCurrX();
				int mCurY = mScroller.getCurrY();
				int width = mHandleView.getMeasuredWidth();
				LibLogUtil.i("oylog", "x:" + mCurX + "" + " y:" + mCurY);

				mHandleView.layout(mCurX, 0, mCurX + mHandleView.getMeasuredWidth(), this.getMeasuredHeight());
				mContentView.layout(mCurX + width, 0, mCurX + width
						+ mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight());
				postInvalidate();
			}
		}

		// Applies only after an outward slide, once the Scroller reports it has finished.
		if (isFinishAnim) {
			if (mScroller != null && mScroller.isFinished()) {
				isFinishAnim = false;
				mHandleView.layout(0, 0, mHandleView.getMeasuredWidth(), this.getMeasuredHeight());
				mContentView.layout(mHandleView.getMeasuredWidth(), 0, mContentView.getMeasuredWidth() + mHandleView.getMeasuredWidth(), mContentView.getMeasuredHeight());
				close();
			}
		}
		super.computeScroll();
	}
}
