/*
 * Abstract FrameLayout that animates its own opening and closing by driving the bottom margin of
 * its LinearLayout.LayoutParams, so its parent must be a LinearLayout. A pre-draw listener notices
 * when the measured height differs from the last settled height and slides the view open; collapse
 * slides it shut. Subclasses load content in onExpandStart and hide it in onCollapseEnd, and state
 * blocks a second animation while one is running.
 */
package com.miravex.autohome.common.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.common.util.LogUtil;

public abstract class ExpandableLayout extends FrameLayout {
	private ExpandState state = ExpandState.IDLE_COLLAPSE;
	/**
	 * Height at the end of the last open animation, reset to 0 after a collapse; the pre-draw hook
	 * compares the measured height against it.
	 */
	private int oldHeight = 0;
	private int targetHeight = 0;
	private LinearLayout.LayoutParams mLayoutParams;

	public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAnimationHook();

	}

	public abstract void setAdData(CreativeAdvertEntity adEntity);

	public abstract void expand();

	public ExpandState getState() {
		return state;
	}

	public void setState(ExpandState state) {
		this.state = state;
	}

	public void setAnimationHook() {
		getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// Example: oldHeight 0 and a new measured height of 400 start a margin
						// animation from -400 to 0 over 300 ms.
						if (getMeasuredHeight() != oldHeight
								&& state != ExpandState.ANIMATING) { // 防止重复动画
							state = ExpandState.ANIMATING;
							// Runs before the layout params are read, so the subclass can load its
							// content first.
							onExpandStart();
							mLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
							targetHeight = getMeasuredHeight();

							LogUtil.d("ExpandableLayout", "target:"
									+ targetHeight + " old:" + oldHeight);

							ValueAnimator animator = ValueAnimator.ofInt(
									oldHeight - targetHeight, 0);
							animator.setDuration(300);
							animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(
										ValueAnimator animation) {
									setBottomMargin((Integer) animation
											.getAnimatedValue());
								}
							});
							animator.setInterpolator(new DecelerateInterpolator());
							animator.addListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {
								}

								@Override
								public void onAnimationRepeat(Animator animation) {
								}

								@Override
								public void onAnimationEnd(Animator animation) {
									state = ExpandState.IDLE_EXPANDED;
									oldHeight = targetHeight;
									onExpandEnd();
								}

								@Override
								public void onAnimationCancel(
										Animator animation) {
								}
							});
							animator.start();
							// Returning false cancels this frame so it is not drawn before the
							// first margin update; frames without a height change draw normally.
							return false;
						} else {
							return true;
						}
					}
				});
	}

	public void collapse() {
		// Only an open, idle view collapses; calls while animating or already collapsed are
		// ignored.
		if (state != ExpandState.IDLE_EXPANDED) {
			return;
		}

		onCollapseStart();
		state = ExpandState.ANIMATING;

		// Slides the bottom margin from 0 to minus the current height, e.g. 0 to -400.
		ValueAnimator animator = ValueAnimator.ofInt(0, -getMeasuredHeight());
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setBottomMargin((Integer) animation.getAnimatedValue());
			}
		});
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				oldHeight = targetHeight;
				// Margin and oldHeight both return to 0 before onCollapseEnd, so a later height
				// change starts a fresh open animation.
				mLayoutParams.bottomMargin = 0;
				setLayoutParams(mLayoutParams);
				oldHeight = 0;
				onCollapseEnd();
				state = ExpandState.IDLE_COLLAPSE;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/**
	 * Does nothing until the pre-draw hook has captured the layout params.
	 */
	public void setBottomMargin(int bottomMargin) {
		if (mLayoutParams != null) {
			mLayoutParams.bottomMargin = bottomMargin;
			setLayoutParams(mLayoutParams);
		}
	}

	protected void onCollapseStart() {
	}

	protected void onCollapseEnd() {
	}

	protected void onExpandStart() {
	}

	protected void onExpandEnd() {
	}

	public void onSkinChanged() {
	}

	public static enum ExpandState { // 状态：ANIMATING：正在动画；IDLE_EXPANDED：展开完成状态；IDLE_COLLAPSE：收缩完成状态
		ANIMATING, IDLE_EXPANDED, IDLE_COLLAPSE
	}

}
