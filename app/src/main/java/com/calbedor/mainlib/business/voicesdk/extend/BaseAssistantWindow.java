/*
 * A popup window base class that inflates the layout a subclass names, finds a content view inside
 * it, and can play fade and slide animations when shown and dismissed. The animation style is read
 * once from getWindowAnimStyle during init; the default of 0 equals AnimStyle.NO_ANIM, so a
 * subclass has to return BOTTOM_ENTER to get any animation. Both show methods load fresh enter
 * animations and attach them before calling the superclass show. With animation on, dismiss runs
 * in two passes: the first starts the exit animation, and that animation's end listener calls
 * dismiss again to close the window.
 */
package com.calbedor.mainlib.business.voicesdk.extend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 窗口基类
 */
public abstract class BaseAssistantWindow extends AHCompatPopupWindow {
	/**
	 * Holds one of the AnimStyle constants and is set at the end of init.
	 */
	protected int		windowAnimationStyle	= 0;
	protected View		mRootView;
	protected View		mCententLayout;
	protected Context	mContext;

	private LayoutInflater inflater;
	protected Animation alphaAnimationIn;
	protected Animation alphaAnimationOut;
	private Animation tranAnimationIn;
	private Animation tranAnimationOut;
	/**
	 * This is true only from the end of the exit slide until the second dismiss pass, so that pass
	 * skips the animation and closes the window.
	 */
	private boolean		isDismiss		= false;
	private Drawable	background		= new ColorDrawable(Color.parseColor("#00000000"));

	public BaseAssistantWindow(Context context) {
		super(context);
		mContext = context;
		// Because init runs from this constructor, subclass overrides of getRootLayoutId,
		// getContentViewId and getWindowAnimStyle run before the subclass's own field
		// initializers.
		init();
	}

	protected int getWindowAnimStyle(){
		return 0;
	}

	protected void init() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(getRootLayoutId(), null);
		// Animation and dismiss assume this view exists in the root layout; dismiss falls back to
		// closing at once when it is null.
		mCententLayout = mRootView.findViewById(getContentViewId());
		setContentView(mRootView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(background);
		setOutsideTouchable(true);
		setFocusable(true);
		windowAnimationStyle = getWindowAnimStyle();
	}
	
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		setBackgroundDrawable(background);
		try {
			if (isAnim()) {
				mRootView.clearAnimation();
				mCententLayout.clearAnimation();
				onCreateAnim(true);
				// setAnimation only schedules the animation, which starts when the view is first
				// drawn after the superclass show attaches it.
				mRootView.setAnimation(alphaAnimationIn);
				mCententLayout.setAnimation(tranAnimationIn);
			}
			super.showAsDropDown(anchor, xoff, yoff);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			if (isAnim()) {
				mRootView.clearAnimation();
				mCententLayout.clearAnimation();
				onCreateAnim(true);
				mRootView.setAnimation(alphaAnimationIn);
				mCententLayout.setAnimation(tranAnimationIn);
			}
			super.showAtLocation(parent, gravity, x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void dismiss() {
		if (mRootView == null || mCententLayout == null) {
            super.dismiss();
            return;
        }
        // Trace with animation on: the first call finds isDismiss false and runs animDismiss. When
        // the slide ends, isDismiss is true, so this call takes the else branch, resets the flag
        // and closes the window.
        if (!isDismiss && isAnim()) {
        	mRootView.clearAnimation();
            mCententLayout.clearAnimation();
            animDismiss();
        } else {
            isDismiss = false;
            super.dismiss();
        }
	}
	
	/**
	 * Only the slide-out animation has the listener, so the moment the window closes follows the
	 * content slide, and the fade runs alongside it.
	 */
	public void animDismiss() {
		onCreateAnim(false);
		mRootView.setAnimation(alphaAnimationOut);
        Animation anim = tranAnimationOut;
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.i("hql", "onAnimationStart ...");
                isDismiss = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.i("hql", "onAnimationEnd ...");
                isDismiss = true;
                dismiss();
            }
        });
        mCententLayout.setAnimation(anim);
	}
	
	public boolean isAnim() {
		return !(windowAnimationStyle == AnimStyle.NO_ANIM);
	}
	
	/**
	 * Each call loads new Animation instances for the enter or exit side; NO_ANIM and unknown
	 * styles leave the fields as they were.
	 */
	protected void onCreateAnim(boolean isIn) {
		switch (windowAnimationStyle) {
		case AnimStyle.NO_ANIM:
			break;
		case AnimStyle.BOTTOM_ENTER:
			if (isIn) {
				alphaAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.popup_alpha_in);
				tranAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.popup_bottom_enter);
			} else {
				alphaAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.popup_alpha_out);
				tranAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.popup_bottom_exit);
			}
			break;
		default:

			break;
		}
	}
	
	protected abstract int getContentViewId();

	protected abstract int getRootLayoutId();

}
/**
 * 动画类型
 */
final class AnimStyle {
	/**
	 * Equal to the field default, so windows animate only when a subclass overrides
	 * getWindowAnimStyle.
	 */
	public static final int	NO_ANIM			= 0;

	public static final int	BOTTOM_ENTER	= 2;
}
