/*
 * Inflates a floating notification layout, keeps its text, button and icon views, and slides the
 * root view in from above its parent's top edge. It rests 19dp higher than its layout position.
 * show measures the root against the parent's width to learn its height, places it fully above,
 * and animates it down to -DEFAULT_OFFSET. Drags on the container arrive through onSwipeListener:
 * upward moves make the view follow the finger, and on release it either slides away and detaches
 * or springs back. The root must already be in a parent before show, and once clear has run
 * mRootView is null, so show, dismiss and resetLocation do nothing.
 */
package com.calbedor.ahai.floatnotification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

public class AIFloatNotificationViewWrapper{

    // 主要是处理view的初始化，改变位移等可以直接操作的逻辑。跟其他不打交道
    private FrameLayout mRootView;
    private AiFloatNotificationView mContainerView;
    private LinearLayout mMainContentView;

    private TextView tvMainContent;
    private TextView tvSeeBtn;
    private TextView tvSubTitle;
    private TextView tvTime;
    private AHPictureView ivIcon;

    private Context mContext;
    /**
     * Converted to pixels once, at class load, through the application context; at a density of
     * 3.0 this is 57 px, so the resting translationY is -57.
     */
    private static final int DEFAULT_OFFSET =  ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 19.f);


    /*
     **********************************************************
     * 公开方法
     **********************************************************
     */
    public AIFloatNotificationViewWrapper(Context context){
        mContext = context;
        // All view fields are assigned in init, so the getters return null only for mRootView
        // after clear has detached it.
        init();
    }



    private void init(){
        // 悬浮窗视图
        mRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_float_notification, null);
        // 悬浮窗容器视图
        mContainerView = mRootView.findViewById(R.id.fl_float_notification_container);
        // 悬浮窗内容视图
        mMainContentView = mRootView.findViewById(R.id.ll_float_notification_main);
        // 悬浮窗内容文本
        tvMainContent = mRootView.findViewById(R.id.tv_main_content);
        // 查看按钮
        tvSeeBtn = mRootView.findViewById(R.id.tv_see);
        // 悬浮窗副标题文本
        tvSubTitle = mRootView.findViewById(R.id.tv_sub_title);
        // 时间
        tvTime = mRootView.findViewById(R.id.tv_time);
        // 图标
        ivIcon = mRootView.findViewById(R.id.iv_notification_icon);

        // 初始隐藏
        mRootView.setVisibility(View.INVISIBLE);

        // Field initializers run before the constructor body, so onSwipeListener is already
        // assigned when init passes it to the container.
        mContainerView.setOnSwipeListener(onSwipeListener);
    }


    public FrameLayout getRootView() {
        return mRootView;
    }

    public LinearLayout getMainContentView() {
        return mMainContentView;
    }

    public TextView getTvSeeBtn() {
        return tvSeeBtn;
    }

    public TextView getTvSubTitle() {
        return tvSubTitle;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvMainContent(){
        return tvMainContent;
    }

    public AHPictureView getIvIcon() {
        return ivIcon;
    }

    /*
     **********************************************************
     * 公开操作方法
     **********************************************************
     */

    // 显示
    public void show(){
        if(mRootView != null){
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            // Measuring here gives a height before the first layout pass, when getHeight would
            // still be 0; the width is capped by the parent and the height is left unconstrained.
            mRootView.measure(
                    View.MeasureSpec.makeMeasureSpec(viewGroup.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = mRootView.getMeasuredHeight();
            // For a measured height of 200 px, the view starts at -200, fully above the top, and
            // slides to -DEFAULT_OFFSET.
            mRootView.setTranslationY(-height);

            mRootView.animate()
                    .translationY(-DEFAULT_OFFSET)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            if(mRootView != null){
                                // Made visible only once the slide begins, so the view is never
                                // seen at its untranslated layout position.
                                mRootView.setVisibility(View.VISIBLE);
                            }
                        }
                    })
                    .start();
        }
    }

    // 隐藏
    public void dismiss(){
        if(mRootView != null){
            // The view is laid out by now, so getHeight is used to slide it fully above the top.
            mRootView.animate()
                    .translationY(-mRootView.getHeight())
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Each view has a single ViewPropertyAnimator, so this listener
                            // replaces the one set by show or resetLocation; detaching happens
                            // only after the slide finishes.
                            clear();
                        }
                    })
                    .start();
        }
    }


    // 重置
    private void resetLocation(){
        // Springs back to the resting offset above the top over 200 ms after a drag that does not dismiss.
        if(mRootView != null){
            mRootView.animate()
                    .translationY(-DEFAULT_OFFSET)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if(mRootView != null){
                                mRootView.setVisibility(View.VISIBLE);
                            }
                        }
                    })
                    .start();
        }

    }

    // 清空
    private void clear(){
        // A root that was never added to a parent is left as it is; after removal mRootView
        // becomes null, and every later call sees that.
        if(mRootView != null && mRootView.getParent() != null){
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            mRootView = null;
        }
    }


    /**
     * Detaches at once, with no slide-out animation.
     */
    public void forceClear(){
        clear();
    }


    private AiFloatNotificationView.IOnSwipeListener onSwipeListener = new AiFloatNotificationView.IOnSwipeListener() {
        @Override
        public void onScroll(int offsetY) {
            // Only upward drags move the view; a drag of -30 px with a 57 px offset gives a
            // translationY of -87. Downward drags leave it where it is.
            if(mRootView != null && offsetY < 0){
                mRootView.setTranslationY(offsetY - DEFAULT_OFFSET);
            }

        }

        @Override
        public void onRelease(int offsetY) {

            // Dismisses when the upward drag passes half the container height. With a container of
            // 180 px, a drag of -100 dismisses because 90 < 100, while a drag of -80 springs back.
            // A null container also springs back.
            if(mContainerView != null && mContainerView.getHeight()/2 < -offsetY){
                // 隐藏
                dismiss();
            }else{
                resetLocation();
            }
        }

        @Override
        public void onFling(float vY) {

            // A zero or negative (upward) velocity dismisses; a downward one springs back.
            if(vY <= 0){
                dismiss();
            }else{
                resetLocation();
            }
        }
    };
}
