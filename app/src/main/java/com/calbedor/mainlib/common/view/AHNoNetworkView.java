/*
 * Shows a no-network picture: it inflates a layout holding a background, a car and the car's
 * shadow, and from construction runs an endless loop in which the car bobs while its shadow
 * shrinks and fades in step. setScale shrinks the three images' sizes and margins by one factor,
 * then rebuilds the loop through stopAnim and startAnim, which keep the two AnimatorSet fields as
 * the running animations.
 */
package com.calbedor.mainlib.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.R;

public class AHNoNetworkView extends RelativeLayout {

    private View mView;
    private ImageView mBg;
    private ImageView mCar;
    private ImageView mShadow;
    /**
     * Replaced by each startAnim call; stopAnim cancels whatever these hold, so it relies on the
     * constructor's first startAnim having set them.
     */
    private AnimatorSet mCarAs;
    private AnimatorSet mShadowAs;

    public AHNoNetworkView(Context context) {
        this(context, null);
    }

    public AHNoNetworkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNoNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true the call returns this view itself, so the lookups in initView
        // search the freshly added children.
        mView = LayoutInflater.from(context).inflate(R.layout.ahlib_common_error_layout_no_network, this, true);
        initView();
        startAnim();
    }

    private void initView() {
        mBg = mView.findViewById(R.id.network_error_bg);
        mCar = mView.findViewById(R.id.network_car);
        mShadow = mView.findViewById(R.id.network_shadow);
    }

    //根据设计稿处理缩放，仅支持0到1之间的缩小比例
    public void setScale(float percent) {
        // Written as a negated range test so that 0, 1, anything outside them and NaN all return
        // without touching the layout.
        if (!(percent > 0 && percent < 1.0f)) {
            return;
        }
        ViewGroup.LayoutParams mBgLp = mBg.getLayoutParams();
        // The int cast truncates: with percent 0.5 a 201 px height becomes 100 px and a 15 px
        // margin becomes 7 px.
        mBgLp.height = (int) (mBgLp.height * percent);
        mBgLp.width = (int) (mBgLp.width * percent);
        mBg.setLayoutParams(mBgLp);

        ViewGroup.MarginLayoutParams mCarLp = (ViewGroup.MarginLayoutParams) mCar.getLayoutParams();
        mCarLp.leftMargin = (int) (mCarLp.leftMargin * percent);
        mCarLp.topMargin = (int) (mCarLp.topMargin * percent);
        mCarLp.rightMargin = (int) (mCarLp.rightMargin * percent);
        mCarLp.bottomMargin = (int) (mCarLp.bottomMargin * percent);
        mCarLp.width = (int) (mCarLp.width * percent);
        mCarLp.height = (int) (mCarLp.height * percent);
        mCar.setLayoutParams(mCarLp);

        ViewGroup.MarginLayoutParams mShadowLp = (ViewGroup.MarginLayoutParams) mShadow.getLayoutParams();
        mShadowLp.leftMargin = (int) (mShadowLp.leftMargin * percent);
        mShadowLp.topMargin = (int) (mShadowLp.topMargin * percent);
        mShadowLp.rightMargin = (int) (mShadowLp.rightMargin * percent);
        mShadowLp.bottomMargin = (int) (mShadowLp.bottomMargin * percent);
        mShadowLp.width = (int) (mShadowLp.width * percent);
        mShadowLp.height = (int) (mShadowLp.height * percent);
        mShadow.setLayoutParams(mShadowLp);

        requestLayout();

        // startAnim builds new sets each time, so the old ones are cancelled first; otherwise two
        // animators would drive the same properties at once.
        stopAnim();
        startAnim();
    }

    private void stopAnim() {
        mCar.clearAnimation();
        mShadow.clearAnimation();
        mCarAs.cancel();
        mShadowAs.cancel();
    }

    private void startAnim() {
        // translationY is in pixels, so the car rises 20 px and, with REVERSE and INFINITE, comes
        // back down without end.
        ObjectAnimator mCarOa = ObjectAnimator.ofFloat(mCar, "translationY", 0f, -20f);
        mCarOa.setRepeatMode(ValueAnimator.REVERSE);
        mCarOa.setRepeatCount(ValueAnimator.INFINITE);
        mCarAs = new AnimatorSet();
        // The set passes its 500 ms to its child, so each rise or fall takes 500 ms and a full bob
        // one second.
        mCarAs.setDuration(500);
        mCarAs.play(mCarOa);
        mCarAs.start();

        ObjectAnimator mShadowOa1 = ObjectAnimator.ofFloat(mShadow, "scaleX", 1f, 0.6f);
        mShadowOa1.setRepeatMode(ValueAnimator.REVERSE);
        mShadowOa1.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator mShadowOa2 = ObjectAnimator.ofFloat(mShadow, "scaleY", 1f, 0.6f);
        mShadowOa2.setRepeatMode(ValueAnimator.REVERSE);
        mShadowOa2.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator mShadowOa3 = ObjectAnimator.ofFloat(mShadow, "alpha", 1f, 0.6f);
        mShadowOa3.setRepeatMode(ValueAnimator.REVERSE);
        mShadowOa3.setRepeatCount(ValueAnimator.INFINITE);
        mShadowAs = new AnimatorSet();
        mShadowAs.setDuration(500);
        // All three shadow animators start together with the same timing as the car, so the shadow
        // is smallest and faintest when the car is highest.
        mShadowAs.playTogether(mShadowOa1, mShadowOa2, mShadowOa3);
        mShadowAs.start();
    }
}
