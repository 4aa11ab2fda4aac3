/*
 * Shows a loading indicator made of two children from an inflated layout: an icon playing a frame
 * animation and an indeterminate progress bar, with only one meant to be visible at a time. init
 * inflates the layout, then wraps the animation resource and hooks its end callback, then installs
 * the drawables; the order matters because the second step reads the progress bar found in the
 * first. start and stop both show the icon and hide the bar, and mStarted records which of them
 * ran last. That flag decides whether attaching to a window restarts the animation, while
 * detaching halts it at frame 0 without touching the flag.
 */
package com.calbedor.mainlib.business.reactnative.view.ringview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calbedor.commonlib.view.refreshableview.CustomAnimationDrawable;
import com.calbedor.mainlib.R;

/**
 * 转圈动画View
 */
public class AHRingAnimView extends LinearLayout {

    private CustomAnimationDrawable mAnimDrawable;
    protected ImageView vLoadIcon;// logo
    protected ProgressBar vProgressbar;// 菊花
    private Drawable mProgressDrawable;
    /**
     * Starts true so a view that is never told anything animates as soon as it is attached.
     */
    private boolean mStarted = true;

    public AHRingAnimView(Context context) {
        super(context);
        init(context);
    }

    public AHRingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHRingAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        initView(context);
        initIconAnim();
        setIconAnim();
    }

    /**
     * 加载视图
     *
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ahlib_ahlib_refresh_ring_anim_view, this);
        vLoadIcon = (ImageView) findViewById(R.id.iv_load);
        vProgressbar = (ProgressBar) findViewById(R.id.progressbar_loading);
    }

    /**
     * 初始化滑动动画效果
     */
    private void initIconAnim() {
        // The resource must be an animation-list; the cast throws if it is any other drawable
        // type.
        mAnimDrawable = new CustomAnimationDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.ahlib_pull_refresh_anim_drawable));
        mAnimDrawable.setOnFrameAnimListener(new CustomAnimationDrawable.OnFrameAnimListener() {

            @Override
            public void onStartAnim() {
            }

            // On each end the animation is halted and rewound to frame 0; when isAnim is false the
            // icon is also swapped for the progress bar, the only path in this class that makes
            // the bar visible.
            @Override
            public void onEndAnim(boolean isAnim) {
                mAnimDrawable.stop();
                mAnimDrawable.selectDrawable(0);
                if (!isAnim) {
                    vLoadIcon.setVisibility(View.INVISIBLE);
                    vProgressbar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Captured from the inflated progress bar so setIconAnim can put the same drawable back on
        // it.
        mProgressDrawable = vProgressbar.getIndeterminateDrawable();
    }

    protected void setIconAnim() {
        vLoadIcon.setImageDrawable(mAnimDrawable);
        vProgressbar.setIndeterminateDrawable(mProgressDrawable);
    }

    /**
     * 开始执行滑动动画效果
     */
    public void start() {
        mStarted = true;
        vLoadIcon.setVisibility(View.VISIBLE);
        vProgressbar.setVisibility(View.INVISIBLE);
        if (null != mAnimDrawable) {
            mAnimDrawable.start();
        }
    }

    /**
     * 停止执行滑动动画效果，回到第一帧
     */
    public void stop() {
        mStarted = false;
        vLoadIcon.setVisibility(View.VISIBLE);
        vProgressbar.setVisibility(View.INVISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            // Rewinding to frame 0 leaves the icon showing its first frame rather than wherever
            // the animation stopped.
            mAnimDrawable.selectDrawable(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimDrawable != null) {
            // mStarted is left as is, so a view that was running resumes when attached again.
            mAnimDrawable.stop();
            mAnimDrawable.selectDrawable(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts the animation unless stop was called since the last start, so a view
        // set still by the isStarted prop, or stopped before detaching, stays still.
        if (mAnimDrawable != null && mStarted) {
            mAnimDrawable.start();
        }
    }

}
