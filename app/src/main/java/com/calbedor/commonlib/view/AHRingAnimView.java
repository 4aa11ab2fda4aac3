/*
 * A LinearLayout that inflates a layout with one ImageView and shows a frame animation in it. The
 * first start() builds the animation, wraps it in CustomAnimationDrawable and sets it on the
 * image; later start() calls reuse it. When the wrapper reports an end with loop false, it
 * restarts the animation, so it repeats. stop() and detaching from the window halt it on its first
 * frame, and the icon stays visible after stop().
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.view.refreshableview.CustomAnimationDrawable;

/**
 * 圆环形式的菊花view
 */

public class AHRingAnimView extends LinearLayout {
    /**
     * Protected so that a subclass overriding setIconAnim can put a different drawable on this
     * image.
     */
    protected ImageView vLoadIcon;
    /**
     * Null until the first start(), which builds it.
     */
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
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to this view, so the returned view is
        // searched for iv_load.
        View view = inflater.inflate(R.layout.ahlib_common_refresh_ring_anim_view, this);
        vLoadIcon = (ImageView) view.findViewById(R.id.iv_load);
    }

    /**
     * 设置加载图标动画
     */
    private void initIconAnim() {
        // 加载动画数组图片
        AnimationDrawable ad = (AnimationDrawable) getResources().getDrawable(R.drawable.ahlib_common_pull_refresh_anim_drawable);
        mAnimDrawable = new CustomAnimationDrawable(ad);
        mAnimDrawable.setOnFrameAnimListener(new CustomAnimationDrawable.OnFrameAnimListener() {
            @Override
            public void onEndAnim(boolean loop) {
                if (!loop) { // 循环动画
                    mAnimDrawable.start();
                }
            }

            @Override
            public void onStartAnim() {

            }
        });
    }

    /**
     * 若更换 加载动画 资源，覆写该方法就可以了
     */
    protected void setIconAnim() {
        vLoadIcon.setImageDrawable(mAnimDrawable);
    }

    /**
     * 开始刷新动画
     */
    public void start() {
        // setIconAnim runs after initIconAnim because it reads mAnimDrawable.
        if (mAnimDrawable == null) {
            initIconAnim();
            setIconAnim();
        }
        vLoadIcon.setVisibility(VISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.start();
        }
    }

    /**
     * 结束刷新动画
     */
    public void stop() {
        vLoadIcon.setVisibility(VISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            // Going back to frame 0 makes the stopped icon show the first frame, and the next
            // start() begins there.
            mAnimDrawable.selectDrawable(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null here if start() was never called, so nothing is stopped.
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            mAnimDrawable.selectDrawable(0);
        }
    }
}
