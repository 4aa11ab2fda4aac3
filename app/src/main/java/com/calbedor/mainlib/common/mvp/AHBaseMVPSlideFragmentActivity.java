/*
 * Base activity that hosts its content inside a SlideFinishLayout so the screen can be swiped
 * closed, and moves the activity below it to give a parallax effect. setContentView(int) builds
 * the slide container and registers this activity as its callback. onCreate pushes the second-top
 * activity left by a quarter of the screen width, but only if that activity is also of this type.
 * Dragging shifts the root view through onTouchAnim. Closing, or pressing back, animates that
 * second-top activity back to zero with ViscousFluidInterpolator.
 */
package com.calbedor.mainlib.common.mvp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.view.slide.SlideFinishLayout;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mvp.base.AbsBasePresenter;

/**
 * 设置可以Fragment滑动关闭的Activity
 */
public abstract class AHBaseMVPSlideFragmentActivity<PRESENTER extends AbsBasePresenter> extends AHBaseMVPFragmentActivity<PRESENTER> implements SlideFinishLayout.SlideToCloseLayoutAction, AHIBaseUI {

    /**
     * Null when content was set with a View, or after onDestroy; the gesture and type setters then
     * do nothing.
     */
    private SlideFinishLayout mSlideFinishRootView;
    private boolean mEnableGesture = true;
    private int mSlideFinishType = 0;
    /**
     * Negative quarter of the screen width, used as the parked offset of the activity underneath,
     * e.g. width 1080 gives -270.
     */
    private int mWidthAQuarter = 0;
    /**
     * Cached from getRootView at creation; every translation animation moves this view.
     */
    private View mRootView;
    /**
     * Last translationX set by onTouchAnim. animTranslationIn starts from the view's current
     * translationX instead.
     */
    private float mToX = 0;

    @Override
    @CallSuper
    @UiThread
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = getRootView();
        // The outer root gets getRootViewTransparentBackground, while the visible content gets
        // getRootViewBackgroundColor.
        getRootView().setBackgroundColor(getRootViewTransparentBackground());
        getSlideFinishRootView().setBackgroundColor(getRootViewBackgroundColor());
        // Unary minus binds before division and int division truncates toward zero, so both 1080
        // and 1081 give -270.
        mWidthAQuarter = -ScreenUtils.getScreenWidth(this) / 4;
        Activity secondActivity = ActivityStack.getSecondTop();
        // Only the activity directly below is moved; instanceof is false for null.
        if (null != secondActivity && secondActivity instanceof AHBaseMVPSlideFragmentActivity) {
            ((AHBaseMVPSlideFragmentActivity) secondActivity).animTranslationOut(mWidthAQuarter);
        }
    }

    @CallSuper
    @Override
    @UiThread
    public void onResume() {
        super.onResume();
        AHFloatingBall.instance().onResume(this);
    }

    @CallSuper
    @Override
    @UiThread
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the children and the callback drops the layout's references to this activity
        // before the field is cleared.
        if (mSlideFinishRootView != null) {
            mSlideFinishRootView.removeAllViews();
            mSlideFinishRootView.setSlideToCloseLayoutAction(null);
            mSlideFinishRootView.onActivityDestory();
            mSlideFinishRootView = null;
        }
    }

    /**
     * Returns the subclass layout, which is child 0 of the slide container, or the cached root
     * view when no container exists.
     */
    public View getSlideFinishRootView() {
        if (mSlideFinishRootView == null) {
            return mRootView;
        }
        return mSlideFinishRootView.getChildAt(0);
    }

    @CallSuper
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The requested layout is never set directly: the base slide layout is set first, then the
        // requested one is inflated and attached inside the container.
        super.setContentView(R.layout.base_slide_finish_activity);
        mSlideFinishRootView = findViewById(R.id.slide_finish_root_view);
        mSlideFinishRootView.setSlideToCloseLayoutAction(this);
        mSlideFinishRootView.convertActivityToTranslucent(this);
        LayoutInflater.from(this).inflate(layoutResID, mSlideFinishRootView, true);
    }

    @CallSuper
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Plain view content has no slide container, so gesture support is turned off for this
        // activity.
        mSlideFinishRootView = null;
    }

    @CallSuper
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        mSlideFinishRootView = null;
    }

    /**
     * 设置 手势关闭layout是否有效
     */

    public void setEnableGesture(boolean enable) {
        // The flag is stored only when a container exists, so calls made before
        // setContentView(int) are lost.
        if(null != mSlideFinishRootView) {
            mEnableGesture = enable;
            mSlideFinishRootView.setEnableGesture(mEnableGesture);
        }
    }

    public void setActivityFullScreen(boolean isFullScreen) {
        if (null != mSlideFinishRootView)
            mSlideFinishRootView.setActivityFullScreen(isFullScreen);
    }

    @Override
    public boolean onScrollToClose() {
        // Always returns true.
        return true;
    }

    @Override
    public void onCloseAction() {
        Activity secondActivity = ActivityStack.getSecondTop();
        if (null != secondActivity && secondActivity instanceof AHBaseMVPSlideFragmentActivity) {
            ((AHBaseMVPSlideFragmentActivity) secondActivity).animTranslationIn(mWidthAQuarter, 500);
        }
        // The activity below starts its 500 ms return animation before this one finishes.
        finish();
    }

    /**
     * 设置滑动close时的类型
     */
    public void setSlideFinishType(int slideFinishType) {
        if(null != mSlideFinishRootView) {
            // As with the gesture flag, the type is recorded only if the container exists;
            // otherwise getSlideFinishType keeps returning the old value.
            mSlideFinishType = slideFinishType;
            mSlideFinishRootView.setSlideFinishType(mSlideFinishType);
        }
    }

    public int getSlideFinishType() {
        return mSlideFinishType;
    }

    @Override
    public View getChild() {
        return null;
    }

    @Override
    public boolean inChild(Rect rect, Point point) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Activity secondActivity = ActivityStack.getSecondTop();
            // The activity below starts moving back on every back key press; super.onKeyDown still
            // decides whether this activity actually closes.
            if (null != secondActivity && secondActivity instanceof AHBaseMVPSlideFragmentActivity) {
                ((AHBaseMVPSlideFragmentActivity) secondActivity).animTranslationIn(mWidthAQuarter, 500);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTouchAnim(int type, int eventX1, int scrollX, int offsetX, int offsetY) {
        // The position follows a quarter of the drag: with width 1080 and eventX1 400, distance
        // 100 gives mToX -170; eventX1 -6 gives distance 1.
        int distance = Math.abs(eventX1 / 4);
        mToX = mWidthAQuarter + distance;
        AnimatorSet seta = new AnimatorSet();
        // Start and end are the same value and the duration is 1 ms, so the view jumps straight to
        // mToX.
        ObjectAnimator x = ObjectAnimator.ofFloat(mRootView,
                "translationX", mToX, mToX);
        seta.playTogether(x);
        seta.setDuration(1);
        seta.start();
    }

    public void animTranslationIn(int left, int duration) {
        if (null == mViscousFluidInterpolator) {
            mViscousFluidInterpolator = new ViscousFluidInterpolator();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The animation starts from the current translationX rather than from left, so it
        // continues from wherever the drag left the view and ends at 0.
        ObjectAnimator x = ObjectAnimator.ofFloat(mRootView, "translationX", mRootView.getTranslationX(),
                0);
        animatorSet.playTogether(x);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(mViscousFluidInterpolator);
        animatorSet.start();
    }

    public void animTranslationOut(int left) {

        AnimatorSet animatorSet = new AnimatorSet();
        // Always starts from 0 and runs for a fixed 400 ms.
        ObjectAnimator x = ObjectAnimator.ofFloat(mRootView, "translationX", 0,
                left);
        animatorSet.playTogether(x);
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    /**
     * Maps 0..1 to 0..1 with a quadratic ease-in for the first eighth of the input, then an
     * exponential settle toward 1.
     */
    static class ViscousFluidInterpolator implements Interpolator {
        /**
         * Controls the viscous fluid effect (how much of it).
         */
        private static final float VISCOUS_FLUID_SCALE = 8.0f;

        private static final float VISCOUS_FLUID_NORMALIZE;
        private static final float VISCOUS_FLUID_OFFSET;

        static {

            // viscousFluid(1) is about 0.9994, so NORMALIZE is about 1.0006; multiplying by it
            // makes an input of 1 map to 1.
            VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
            // account for very small floating-point error
            VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);
        }

        private static float viscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            // At the branch point x = 1 both formulas give 1/e, so the curve is continuous; for
            // small x, x - 1 + e^-x is about x²/2.
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                float start = 0.36787944117f;   // 1/e == exp(-1)
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            // The offset is added only to positive values, so an input of 0 still returns exactly
            // 0.
            if (interpolated > 0) {
                return interpolated + VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }

    /**
     * Created lazily on the first animTranslationIn and reused afterwards.
     */
    private ViscousFluidInterpolator mViscousFluidInterpolator;

}
