/*
 * Shows a frame animation in the inflated iv_load icon and keeps it looping. start builds the
 * animation drawable on its first call and attaches it to the icon, and the end listener restarts
 * playback after each forward pass. stop and detaching from the window halt playback and reset it
 * to frame 0.
 */
package com.calbedor.uikit.nav;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.uikit.R;
import com.calbedor.uikit.refresh.view.CustomAnimationDrawable;

/**
 * 旋转动画的指针
 */
public class AHRingAnimView extends LinearLayout {
    private CustomAnimationDrawable mAnimDrawable;

    public AHRingAnimView(Context context) {
        super(context);
        init(context);
    }

    public AHRingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHRingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.uikit_refresh_ring_anim_view, this);
        vLoadIcon = (ImageView) findViewById(R.id.iv_load);
    }

    protected ImageView vLoadIcon;

    private void initIconAnim() {
        // The resource must be an AnimationDrawable for this cast to succeed.
        mAnimDrawable = new CustomAnimationDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.ahlib_common_pull_refresh_anim_drawable));
        mAnimDrawable.setOnFrameAnimListener(new CustomAnimationDrawable.OnFrameAnimListener() {
            @Override
            public void onStartAnim() {
            }

            @Override
            public void onEndAnim(boolean isReverse) {
                // Only a forward end restarts playback, so it repeats until stop is called; a
                // reverse end is not restarted.
                if (!isReverse) {
                    mAnimDrawable.start();
                }
            }
        });
    }

    /**
     * 设置动画图标
     */
    protected void setIconAnim() {
        vLoadIcon.setImageDrawable(mAnimDrawable);
    }

    public void start() {
        // The first call creates and attaches the drawable; later calls reuse it.
        if (mAnimDrawable == null) {
            initIconAnim();
            setIconAnim();
        }
        vLoadIcon.setVisibility(VISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.start();
        }
    }

    public void stop() {
        // The icon stays visible after stopping and shows the first frame.
        vLoadIcon.setVisibility(VISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            mAnimDrawable.selectDrawable(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            mAnimDrawable.selectDrawable(0);
        }
    }
}
