/*
 * Lets the user drag past the first or last page of a ViewPager and see that edge page shift
 * sideways, then springs it back when the finger lifts. onTouchEvent turns the horizontal drag
 * into a pull fraction of the pager width and hands it to OverscrollEffect.
 * getChildStaticTransformation reads that pull and shifts the edge child with a Camera matrix. An
 * internal page-change listener records the scroll position and offset that both of them test, and
 * forwards every callback to the caller's listener. On API 10 or lower, or with a single child,
 * all three paths fall back to plain ViewPager behaviour.
 */
package com.calbedor.commonlib.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;

import com.calbedor.commonlib.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AHViewPager extends ViewPager {

	/**
	 * Shared between touch handling, which writes the pull, and child transformation, which reads
	 * it on each draw.
	 */
	private final OverscrollEffect mOverscrollEffect = new OverscrollEffect();
	/**
	 * Reused for every child transformation; save and restore keep each use from adding to the
	 * last one.
	 */
	private final Camera mCamera = new Camera();

	/**
	 * Largest sideways shift in pixels, reached when the pull is ±1.
	 */
	private float mOverscrollTranslation;
	/**
	 * Duration in ms for returning from a pull of 1; startAnimation scales it by the distance left
	 * to travel.
	 */
	private int mOverscrollAnimationDuration;
	static final int DEFAULT_OVERSCROLL_TRANSLATION = 150;
	private static final int DEFAULT_OVERSCROLL_ANIMATION_DURATION = 400;
	private boolean mIsOverscrollEnabled = true;
	private boolean mIsWebViewScrollEnabled = true;
	/**
	 * Page index from the last onPageScrolled; isOverscrolling compares it with 0 and with count -
	 * 1.
	 */
	private int mScrollPosition;
	/**
	 * Zero only while the pager rests exactly on a page, and pull is computed only then.
	 */
	private float mScrollPositionOffset;
	private OnPageChangeListener mScrollListener;

	/**
	 * Reference x for the drag; it is left unchanged on MOVE, so deltaX is measured from the
	 * touch-down point.
	 */
	private float mLastMotionX;
	private int mActivePointerId;
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Paging touch slop, which reduces the pull at both edges so small jitters give only a small
	 * shift.
	 */
	private final int mTouchSlop;

	public AHViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Without this, the framework never calls getChildStaticTransformation and no shift is
		// drawn.
		setStaticTransformationsEnabled(true);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = ViewConfigurationCompat
				.getScaledPagingTouchSlop(configuration);
		// Registers the internal listener on the superclass; the overridden setter below only
		// stores the caller's listener, so this one stays attached and forwards.
		super.setOnPageChangeListener(new MyOnPageChangeListener());
		init(attrs);
	}

	public AHViewPager(final Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = ViewConfigurationCompat
				.getScaledPagingTouchSlop(configuration);
		super.setOnPageChangeListener(new MyOnPageChangeListener());
		init();
	}
	
	/**
	 * When false, both onInterceptTouchEvent and onTouchEvent return false at once, so swipes
	 * never move the pager.
	 */
	private boolean isCanScroll = true;
	public void setScanScroll(boolean isCanScroll){
		this.isCanScroll = isCanScroll;
	}

	/**
	 * Returning true reports the child as scrollable, which keeps the pager from taking the drag
	 * from a HorizontalScrollView under the touch point.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof HorizontalScrollView) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
	
	/**
	 * Reads the attributes from the theme only; the default of 150 is taken as pixels, not dp.
	 */
	private void init() {
		final TypedArray arr = getContext().obtainStyledAttributes(
				R.styleable.BounceBackViewPager);
		mOverscrollTranslation = arr.getDimension(
				R.styleable.BounceBackViewPager_overscroll_translation,
				DEFAULT_OVERSCROLL_TRANSLATION);
		mOverscrollAnimationDuration = arr.getInt(
				R.styleable.BounceBackViewPager_overscroll_animation_duration,
				DEFAULT_OVERSCROLL_ANIMATION_DURATION);
		arr.recycle();
	}

	private void init(final AttributeSet attrs) {
		final TypedArray arr = getContext().obtainStyledAttributes(attrs,
				R.styleable.BounceBackViewPager);
		mOverscrollTranslation = arr.getDimension(
				R.styleable.BounceBackViewPager_overscroll_translation,
				DEFAULT_OVERSCROLL_TRANSLATION);
		mOverscrollAnimationDuration = arr.getInt(
				R.styleable.BounceBackViewPager_overscroll_animation_duration,
				DEFAULT_OVERSCROLL_ANIMATION_DURATION);
		arr.recycle();
	}

	public boolean isOverscrollEnabled() {
		return mIsOverscrollEnabled;
	}

	public void setOverscrollEnabled(final boolean isOverscrollEnabled) {
		mIsOverscrollEnabled = isOverscrollEnabled;
	}

	public boolean isWebViewScrollEnabled() {
		return mIsWebViewScrollEnabled;
	}

	public void setWebViewScrollEnabled(boolean isWebViewScrollEnabled) {
		mIsWebViewScrollEnabled = isWebViewScrollEnabled;
	}

	public int getOverscrollAnimationDuration() {
		return mOverscrollAnimationDuration;
	}

	public void setOverscrollAnimationDuration(
			int mOverscrollAnimationDuration) {
		this.mOverscrollAnimationDuration = mOverscrollAnimationDuration;
	}

	public float getOverscrollTranslation() {
		return mOverscrollTranslation;
	}

	/**
	 * Takes whole pixels, stored as the float used in the shift calculation.
	 */
	public void setOverscrollTranslation(int mOverscrollTranslation) {
		this.mOverscrollTranslation = mOverscrollTranslation;
	}

	/**
	 * Only stores the listener; MyOnPageChangeListener calls it, so the superclass never sees it
	 * directly.
	 */
	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		mScrollListener = listener;
	}

	private class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(final int state) {
			if (mScrollListener != null) {
				mScrollListener.onPageScrollStateChanged(state);
			}
			// Resetting the offset when idle lets the next drag compute a pull again.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mScrollPositionOffset = 0;
			}
		}

		@Override
		public void onPageScrolled(final int position,
				final float positionOffset, final int positionOffsetPixels) {
			if (mScrollListener != null) {
				mScrollListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
			mScrollPosition = position;
			mScrollPositionOffset = positionOffset;
			mLastPosition = position;
			// Redraws children so their static transformation is recomputed for the new scroll
			// position.
			invalidateVisibleChilds(position);
		}

		@Override
		public void onPageSelected(final int position) {
			if (mScrollListener != null) {
				mScrollListener.onPageSelected(position);
			}
		}
	}

	private int mLastPosition = 0;

	/**
	 * Invalidates every attached child, whatever the position.
	 */
	private void invalidateVisibleChilds(final int position) {
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).invalidate();
		}
	}

	/**
	 * Always jumps to the item without a smooth scroll.
	 */
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		boolean isIntercept = false;
		if(!isCanScroll){
			return false;
		}
		// Old platforms and single-child pagers keep stock behaviour with no overscroll.
		if (Build.VERSION.SDK_INT <= 10) {
			isIntercept = super.onInterceptTouchEvent(ev);
		} else if ((getChildCount() == 1)) {
			isIntercept = super.onInterceptTouchEvent(ev);
		} else {
			try {
				// Records the starting pointer here as well, because a DOWN handled only by
				// intercept still needs a reference x for the MOVE events in onTouchEvent.
				final int action = ev.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					mLastMotionX = ev.getX();
					mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
					break;
				}
				case MotionEventCompat.ACTION_POINTER_DOWN: {
					final int index = MotionEventCompat.getActionIndex(ev);
					final float x = MotionEventCompat.getX(ev, index);
					mLastMotionX = x;
					mActivePointerId = MotionEventCompat.getPointerId(ev, index);
					break;
				}
				}
				// If the superclass throws on a bad pointer index, the trace is printed and the
				// event is not intercepted.
				isIntercept = super.onInterceptTouchEvent(ev);
			} catch ( IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch ( ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
		}
		
		return isIntercept;
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
			// Any exception from dispatch is printed and the event is reported as unhandled.
			boolean result = false;
			try{
				result = super.dispatchTouchEvent(ev);
			}catch ( IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch ( ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
			} catch ( Exception e)
			{
				e.printStackTrace();
			} 
			return  result;	
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if(!isCanScroll){
			return false;
		}
		
		boolean isSuper = false;
		boolean isIgnoreSuperOverscrollChanges = false;
		if (Build.VERSION.SDK_INT <= 10) {
			isSuper = super.onTouchEvent(ev);
		} else if ((getChildCount() == 1)) {
			isSuper = super.onTouchEvent(ev);
		} else {
			final int action = ev.getAction() & MotionEvent.ACTION_MASK;
			int pointerIndex;
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				isIgnoreSuperOverscrollChanges = true;
				mLastMotionX = ev.getX();
				mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				isIgnoreSuperOverscrollChanges = true;
				final int index = MotionEventCompat.getActionIndex(ev);
				final float x = MotionEventCompat.getX(ev, index);
				mLastMotionX = x;
				mActivePointerId = MotionEventCompat.getPointerId(ev, index);
				break;
			}
			case MotionEvent.ACTION_MOVE:
				if (getAdapter() != null) {
					// Computed from the pager's own left edge divided by its width; for a pager
					// placed at left 0 the quotient is 0, so this is true.
					final boolean isFirstOrLast = (getLeft() / getWidth() == 0 || getLeft()
							/ getWidth() == (getAdapter().getCount() - 1));
					// If over-scrolling and user swipes back to 0 , skip this
					// until user stops moving finger
					if (!isFirstOrLast || !mOverscrollEffect.isOverscrolling()) {
						// After UP or CANCEL the pointer id is invalid, and any MOVE then releases
						// the pull.
						if (mActivePointerId != INVALID_POINTER_ID) {
							pointerIndex = MotionEventCompat.findPointerIndex(
									ev, mActivePointerId);
							final float x = MotionEventCompat.getX(ev,
									pointerIndex);
							final float deltaX = mLastMotionX - x;
							final float oldScrollX = getScrollX();
							final int mPageWidth = getWidth() + getPageMargin();
							final int lastItemIndex = getAdapter().getCount() - 1;
							final int currentItemIndex = getCurrentItem();
							// Bounds are one page either side of the current item; with width
							// 1000, margin 0, 5 items and current 0, leftBound = max(0, -1000) = 0
							// and rightBound = min(1, 4) * 1000 = 1000.
							final float leftBound = Math.max(0,
									(currentItemIndex - 1) * (mPageWidth));
							final float rightBound = Math.min(currentItemIndex
									+ 1, lastItemIndex)
									* mPageWidth;
							final float scrollX = oldScrollX + deltaX;
							if (mScrollPositionOffset == 0) {
								if (scrollX < leftBound) {
									// Pull past the start only when the current item is 0 or 1
									// (leftBound 0); dragging right by 50 with slop 16 gives over
									// = -50 + 16 = -34, so pull -0.034 on a 1000 px pager.
									if (leftBound == 0) {
										final float over = deltaX + mTouchSlop;
										mOverscrollEffect
												.setPull(over / getWidth());
									}
								} else if (scrollX > rightBound
										&& rightBound == lastItemIndex
												* mPageWidth) {
									// At the last item (4 of 5), scrollX 4000 + 60 gives over = 60
									// - 16 = 44, so pull 0.044.
									final float over = scrollX - rightBound
											- mTouchSlop;

									mOverscrollEffect
											.setPull(over / getWidth());
								}
							} else {
								// A simulated pageChange occurred, reset
								// scrolling
								mLastMotionX = x;
							}
						} else
							mOverscrollEffect.onRelease();
					}
				}
				break;
			// Ending the gesture always passes to the superclass and starts the spring back to
			// zero.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isIgnoreSuperOverscrollChanges = true;
				mActivePointerId = INVALID_POINTER_ID;
				mOverscrollEffect.onRelease(); // also reset the UI
				break;
			case MotionEventCompat.ACTION_POINTER_UP:
				// Pulls the index of the lifted pointer out of the action bits.
				pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = MotionEventCompat.getPointerId(ev,
						pointerIndex);
				if (pointerId == mActivePointerId) {
					isIgnoreSuperOverscrollChanges = true;
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					// A POINTER_UP implies at least two pointers, so the other index 0 or 1
					// exists.
					mLastMotionX = ev.getX(newPointerIndex);
					mActivePointerId = MotionEventCompat.getPointerId(ev,
							newPointerIndex);
				}
				break;
			}
			// While overscrolling, MOVE events are consumed without reaching ViewPager, so it does
			// not scroll; DOWN, UP and pointer changes always reach it.
			if (!(mOverscrollEffect.isOverscrolling()) || isIgnoreSuperOverscrollChanges) {
				isSuper = super.onTouchEvent(ev);
			}else
			{
				isSuper = true;
			}
		}
		return isSuper;
	}

	private class OverscrollEffect {

		private Animator mAnimator;

		/**
		 * Pull as a fraction of the pager width: negative past the first page, positive past the
		 * last.
		 */
		private float mOverscroll;

		/**
		 * Also the setter ObjectAnimator drives through the "pull" property name, so each
		 * animation frame redraws the children.
		 */
		public void setPull(final float deltaDistance) {
			mOverscroll = deltaDistance;
			invalidateVisibleChilds(mLastPosition);
		}

		/**
		 * If an animation is running, it is cancelled and a fresh animation back to zero starts
		 * from its onAnimationEnd, which Animator calls after cancel. Starting from the current
		 * pull avoids a jump.
		 */
		private void onRelease() {
			if (mAnimator != null && mAnimator.isRunning()) {
				mAnimator.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						startAnimation(0);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				mAnimator.cancel();
			} else {
				startAnimation(0);
			}
		}

		private void startAnimation(float value) {
			mAnimator = ObjectAnimator.ofFloat(this, "pull", mOverscroll,
					value);
			mAnimator.setInterpolator(new DecelerateInterpolator());
			final float DOverscroll = Math.abs(value - mOverscroll);
			// The duration scales with distance: from pull 0.25 with 400 ms it is 100 ms, and from
			// 0 it is 0 ms.
			mAnimator.setDuration((long) (mOverscrollAnimationDuration * DOverscroll));
			mAnimator.start();
		}

		private boolean isOverscrolling() {
			// True with no adapter, or when the pull points past the edge the pager is resting on.
			return getAdapter() == null
					|| (mScrollPosition == 0 && mOverscroll < 0)
					|| (getAdapter().getCount() - 1 == mScrollPosition && mOverscroll > 0);
		}
	}

	@Override
	protected boolean getChildStaticTransformation(final View child,
			final Transformation t) {
		boolean flag = false;
		if (Build.VERSION.SDK_INT <= 10) {
			flag =  super.getChildStaticTransformation(child, t);
		} else if ((getChildCount() == 1)) {
			flag =  super.getChildStaticTransformation(child, t);
		} else {
			// A child's page index is its left divided by its width; a zero width gives false,
			// which avoids dividing by zero.
			final boolean isFirstOrLast = (getAdapter() != null && child
					.getWidth() != 0) ? (child.getLeft() / child.getWidth() == 0 || child
					.getLeft() / child.getWidth() == (getAdapter().getCount() - 1))
					: false;
			if ((mOverscrollEffect.isOverscrolling()) && isFirstOrLast) {
				final int x = getWidth() / 2, y = getHeight() / 2;
				t.getMatrix().reset();
				float translationX;
				if (mOverscrollEffect.mOverscroll > 0) {
					// Clamped to ±1, so the shift never exceeds mOverscrollTranslation; a pull of
					// -0.2 with 150 gives a magnitude of 30 px.
					translationX = Math.min(mOverscrollEffect.mOverscroll, 1);
				} else {
					translationX = Math.max(mOverscrollEffect.mOverscroll, -1);
				}
				translationX *= mOverscrollTranslation;
				mCamera.save();
				mCamera.translate(-translationX, 0, 0);
				mCamera.getMatrix(t.getMatrix());
				mCamera.restore();
				// The pre and post translations apply the camera matrix around the pager centre
				// rather than its top-left corner.
				t.getMatrix().preTranslate(-x, -y);
				t.getMatrix().postTranslate(x, y);
				// Invalidating keeps the shifted child redrawn while the pull changes.
				if ((getChildCount() == 1)) {
					invalidate();
				} else {
					child.invalidate();
				}
				// True tells the parent to apply t when drawing this child.
				flag = true;
			}
		}

		return flag;
	}
}
