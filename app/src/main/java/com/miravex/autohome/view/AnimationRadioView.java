package com.miravex.autohome.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 底部导航的动画图标：选中时从头播放动画，取消选中时停在第一帧
 */
public class AnimationRadioView extends LottieAnimationView {

    private boolean mChecked;

    public AnimationRadioView(Context context) {
        super(context);
    }

    public AnimationRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        if (mChecked) {
            setProgress(0f);
            playAnimation();
        } else {
            cancelAnimation();
            setProgress(0f);
        }
    }
}
