/*
 * Shows a background, a car and its shadow from an inflated layout, and from construction on
 * animates two looping AnimatorSets. In one, the car rises 20 px and falls back. In the other, the
 * shadow shrinks to 60% in scale and alpha and grows back. Both sets use 500 ms legs, so the
 * shadow is smallest while the car is highest. setScale shrinks sizes and margins, then cancels
 * both sets and builds new ones. stopAnim reads carSet and shadowSet, which the constructor's
 * startAnim always assigns first.
 */
package com.calbedor.uikit.loading;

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

import com.calbedor.uikit.R;

public class AHNoNetworkView extends RelativeLayout{
    private View mView;
    private ImageView mBg;
    private ImageView mCar;
    private ImageView mShadow;
    /**
     * Each startAnim call replaces both sets. stopAnim can only cancel the most recent pair, which
     * is why setScale stops before it starts.
     */
    private AnimatorSet carSet;
    private AnimatorSet shadowSet;

    public AHNoNetworkView(Context context) {
        this(context, null);
    }

    public AHNoNetworkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHNoNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mView = LayoutInflater.from(context).inflate(R.layout.ahload_common_error_layout_no_network, this, true);
        initView();
        startAnim();
    }

    private void initView() {
        mBg = (ImageView)mView.findViewById(R.id.network_error_bg);
        mCar = (ImageView)mView.findViewById(R.id.network_car);
        mShadow = (ImageView)mView.findViewById(R.id.network_shadow);
    }

    /**
     * Unlike AHNetworkErrorView, the margins are scaled here too, so the car and shadow keep their
     * places relative to the shrunken background. For example, a 40 px top margin at 0.5 becomes
     * 20 px. Each int is truncated after scaling.
     */
    public void setScale(float scale) {
        if (scale > 0 && scale < 1) {
            ViewGroup.LayoutParams bgLp = mBg.getLayoutParams();
            bgLp.height *= scale;
            bgLp.width *= scale;
            mBg.setLayoutParams(bgLp);

            MarginLayoutParams carLp = (MarginLayoutParams)mCar.getLayoutParams();
            carLp.leftMargin *= scale;
            carLp.topMargin *= scale;
            carLp.rightMargin *= scale;
            carLp.bottomMargin *= scale;
            carLp.width *= scale;
            carLp.height *= scale;
            mCar.setLayoutParams(carLp);

            MarginLayoutParams shadowLp = (MarginLayoutParams)mShadow.getLayoutParams();
            shadowLp.leftMargin *= scale;
            shadowLp.topMargin *= scale;
            shadowLp.rightMargin *= scale;
            shadowLp.bottomMargin *= scale;
            shadowLp.width *= scale;
            shadowLp.height *= scale;
            mShadow.setLayoutParams(shadowLp);

            requestLayout();
            // Cancelling the old sets first stops them from animating translationY, scale and
            // alpha alongside the new ones.
            stopAnim();
            startAnim();
        }
    }

    private void stopAnim(){
        // clearAnimation removes only view Animations. The property animators are stopped by the
        // cancel calls that follow.
        mCar.clearAnimation();
        mShadow.clearAnimation();
        carSet.cancel();
        shadowSet.cancel();
    }

    private void startAnim() {
        // The 20 px rise is not multiplied by the scale, so after setScale the car still moves the
        // full 20 px.
        ObjectAnimator car = ObjectAnimator.ofFloat(mCar, "translationY", 0f, -20f);
        car.setRepeatMode(ValueAnimator.REVERSE);
        car.setRepeatCount(ValueAnimator.INFINITE);

        carSet = new AnimatorSet();
        // An AnimatorSet's duration applies to each child. Each leg therefore lasts 500 ms, and
        // one up-and-down cycle lasts 1000 ms.
        carSet.setDuration(500);
        carSet.play(car);

        carSet.start();

        ObjectAnimator shadowX = ObjectAnimator.ofFloat(mShadow, "scaleX", 1.0f, 0.6f);
        shadowX.setRepeatMode(ValueAnimator.REVERSE);
        shadowX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator shadowY = ObjectAnimator.ofFloat(mShadow, "scaleY", 1.0f, 0.6f);
        shadowY.setRepeatMode(ValueAnimator.REVERSE);
        shadowY.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator shadowAlpha = ObjectAnimator.ofFloat(mShadow, "alpha", 1.0f, 0.6f);
        shadowAlpha.setRepeatMode(ValueAnimator.REVERSE);
        shadowAlpha.setRepeatCount(ValueAnimator.INFINITE);

        shadowSet = new AnimatorSet();
        shadowSet.setDuration(500);
        // All three run together with the same duration, so scale and alpha stay in phase. The
        // scale uses the view's default pivot, its centre.
        shadowSet.playTogether(shadowX,shadowY,shadowAlpha);

        shadowSet.start();
    }

}
