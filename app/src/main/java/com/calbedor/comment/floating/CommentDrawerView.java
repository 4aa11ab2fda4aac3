/*
 * Shows one content view as a drawer that slides in from a chosen screen edge over a background
 * that can be tapped. setDrawerView moves this view into a given container, pins the content to
 * the chosen edge and leaves the drawer INVISIBLE. openDrawer and closeDrawer then pass the
 * content layout, the background and the screen size to DrawerAnim. One shared animator listener
 * makes everything visible when an animation starts, and hides it again when a closing animation
 * ends. Whether the drawer counts as closed is read only from this view's own visibility.
 * isAnimationInProgress blocks opening and tap-to-close while an animation runs.
 */
package com.calbedor.comment.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.uikit.drawer.DrawerAnim;
import com.calbedor.uikit.drawer.DrawerAnimListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommentDrawerView extends RelativeLayout {

    /**
     * Inflated layout that fills this view; a tap on it or on mDrawerBg closes the drawer.
     */
    private RelativeLayout mRootView;
    /**
     * Holds the single drawer content view; openDrawer and closeDrawer treat zero children here as
     * setDrawerView not yet having run.
     */
    private RelativeLayout mDrawerContentLayout;
    private View mDrawerBg;
    //抽屉推出方向
    private int mDrawerOrientation = Orientation.BOTTOM;
    //是否显示
    private boolean isVisibility = false;
    private DrawerAnimListener mDrawerAnimListener;
    //动画位移距离(抽屉离开屏幕的距离)
    private int mScreentHeight;
    /**
     * Width is the travel distance for LEFT and RIGHT, and height is the travel distance for TOP
     * and BOTTOM; both are read once in init and are not refreshed afterwards.
     */
    private int mScreentWidth;
    //通过标识判断，是否动画执行中…阻止重复执行
    private boolean isAnimationInProgress = false;
    /**
     * 抽屉推出方向
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
        int TOP = 0;
        int BOTTOM = 1;
        int LEFT = 2;
        int RIGHT = 3;
    }



    /**
     * One listener is reused by every open and close animation, so onAnimationEnd reads
     * isVisibility to tell which direction just finished.
     */
    private AnimatorListenerAdapter mAnimatorListenerAdapter;


    public CommentDrawerView(Context context) {
        this(context, null);
        init(context);
    }

    public CommentDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public CommentDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mScreentHeight = ScreenUtils.getScreenHeight(context);
        mScreentWidth = ScreenUtils.getScreenWidth(context);
        mRootView = (RelativeLayout) View.inflate(context, R.layout.ahlib_comment_drawer_view, null);
        mDrawerContentLayout = mRootView.findViewById(R.id.drawer_content_layout);
        mDrawerBg = mRootView.findViewById(R.id.drawer_bg);
        // The background stays hidden until an animation start makes it visible.
        mDrawerBg.setVisibility(View.INVISIBLE);
        mRootView.setOnClickListener(mOnClickListener);
        mDrawerBg.setOnClickListener(mOnClickListener);
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                LogUtils.d( "gaierlin-float","*****CommentDrawerView onAnimationStart");
                // Set before anything becomes visible, so taps and openDrawer calls during the
                // animation are ignored.
                isAnimationInProgress = true;

                // Making this view VISIBLE is what makes isClose() return false, so a drawer that
                // is still opening already counts as open.
                setVisibility(VISIBLE);
                mDrawerContentLayout.setVisibility(VISIBLE);
                mDrawerBg.setVisibility(VISIBLE);

                if (mDrawerAnimListener != null) {
                    mDrawerAnimListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LogUtils.d( "gaierlin-float","*****CommentDrawerView onAnimationEnd");
                isAnimationInProgress = false;
                // isVisibility is false only after closeDrawer or a tap, so views are hidden only
                // when a closing animation ends; GONE makes isClose() true again.
                if (!isVisibility) {
                    //抽屉关闭后隐藏视图
                    setVisibility(View.GONE);
                    mDrawerBg.setVisibility(View.GONE);
                }

                if (mDrawerAnimListener != null) {
                    mDrawerAnimListener.onAnimationEnd(animation);
                }
            }
        };
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes to the dimmed background layer, not to this view itself.
        mDrawerBg.setBackgroundColor(color);
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap during an animation is only logged, so a drawer that is still opening cannot
            // be reversed halfway.
            if (isAnimationInProgress){
                LogUtils.d("gaierlin-share", "\u5206\u4eab\u62bd\u5c49\u52a8\u753b\u5b58\u5728\u8fdb\u884c\u4e2d\u2026\u2026\u4e0d\u6267\u884c\u5173\u95ed\u62bd\u5c49");
            }else{
                isVisibility = false;
                // closeDrawer returns at once if the drawer is already closed, so a tap then has
                // no visible effect.
                closeDrawer();
            }
        }
    };

    /**
     * Does nothing when attachView is null. Otherwise every child of attachView is removed and
     * this view becomes its only child. A caller's params object is changed in place by addRule.
     * An orientation outside the four constants adds no alignment rule. If drawerView is null,
     * this view is still attached but its content stays empty, so later open and close calls only
     * log and return.
     */
    public void setDrawerView(ViewGroup attachView, View drawerView, LayoutParams params, @Orientation int drawerOrientation) {
        Log.i(getClass().getSimpleName(), "***setDrawerView");
        if (attachView != null) {
            Log.i(getClass().getSimpleName(), "***setDrawerView attachView != null");
            //修改view从哪个方向推出
            this.mDrawerOrientation = drawerOrientation;
            //清除动态添加的View
            mDrawerContentLayout.removeAllViews();
            attachView.removeAllViews();
            // A View can have only one parent, and addView throws IllegalStateException for a
            // child that already has one, so this view is detached first.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            //添加自定义动画View(this)
            attachView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (drawerView != null) {
                Log.i(getClass().getSimpleName(), "***setDrawerView attachView != null >>>> drawerView != null");
                if (params == null) {
                    // The default params fill the width and wrap the height, which suits TOP and
                    // BOTTOM drawers.
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
                if (mDrawerOrientation == Orientation.TOP) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else if (mDrawerOrientation == Orientation.BOTTOM) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else if (mDrawerOrientation == Orientation.LEFT) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (mDrawerOrientation == Orientation.RIGHT) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                mDrawerContentLayout.addView(drawerView, params);
                //初始化 不可见
                mDrawerContentLayout.setVisibility(View.INVISIBLE);
                //添加子view后先隐藏自身
                setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * 打开抽屉
     */
    public void openDrawer() {
        // With no content there is nothing to animate, so the call only logs.
        if (mDrawerContentLayout.getChildCount() == 0) {
            Log.i(getClass().getSimpleName(), "\u8bf7\u5148\u6267\u884csetDrawerView\u65b9\u6cd5");
            return;
        }
        if (isAnimationInProgress){
            LogUtils.d("gaierlin-share", "\u5206\u4eab\u62bd\u5c49\u52a8\u753b\u5b58\u5728\u8fdb\u884c\u4e2d\u2026\u2026\u4e0d\u6267\u884c\u6253\u5f00\u62bd\u5c49");
            return;
        }
        // Calling this on a drawer that is already open does nothing.
        if (isClose()) {
            // This is set before the animation starts, so the shared onAnimationEnd knows not to
            // hide the views.
            isVisibility = true;
            if (mDrawerOrientation == Orientation.TOP) {
                //抽屉从顶部推出
                DrawerAnim.topInAnim(mDrawerContentLayout, mDrawerBg, mScreentHeight, mAnimatorListenerAdapter);
            } else if (mDrawerOrientation == Orientation.BOTTOM) {
                //抽屉从底部推出
                DrawerAnim.bottomInAnim(mDrawerContentLayout, mDrawerBg, mScreentHeight, mAnimatorListenerAdapter);
            } else if (mDrawerOrientation == Orientation.LEFT) {
                //抽屉从左部推出
                DrawerAnim.leftInAnim(mDrawerContentLayout, mDrawerBg, mScreentWidth, mAnimatorListenerAdapter);
            } else if (mDrawerOrientation == Orientation.RIGHT) {
                //抽屉从右部推出
                DrawerAnim.rightInAnim(mDrawerContentLayout, mDrawerBg, mScreentWidth, mAnimatorListenerAdapter);
            }
        }
    }
    /**
     * 关闭抽屉内容
     */
    public void closeDrawer() {
        if (mDrawerContentLayout.getChildCount() == 0) {
            Log.i(getClass().getSimpleName(), "\u8bf7\u5148\u6267\u884csetDrawerView\u65b9\u6cd5");
            return;
        }
        // A drawer that is already INVISIBLE or GONE is not animated again.
        if (isClose()) {
            return;
        }
        isVisibility = false;
        if (mDrawerOrientation == Orientation.TOP) {
            //抽屉从顶部缩回
            DrawerAnim.topOutAnim(mDrawerContentLayout, mDrawerBg, mScreentHeight, mAnimatorListenerAdapter);
        } else if (mDrawerOrientation == Orientation.BOTTOM) {
            //抽屉从底部缩回来
            DrawerAnim.bottomOutAnim(mDrawerContentLayout, mDrawerBg, mScreentHeight, mAnimatorListenerAdapter);
        } else if (mDrawerOrientation == Orientation.LEFT) {
            //抽屉从左部缩回来
            DrawerAnim.leftOutAnim(mDrawerContentLayout, mDrawerBg, mScreentWidth, mAnimatorListenerAdapter);
        } else if (mDrawerOrientation == Orientation.RIGHT) {
            //抽屉从右部缩回来
            DrawerAnim.rightOutAnim(mDrawerContentLayout, mDrawerBg, mScreentWidth, mAnimatorListenerAdapter);
        }
    }
    /**
     * 抽屉是否处于关闭(不可见)状态
     */
    public boolean isClose(){
        // INVISIBLE (after setDrawerView) and GONE (after a close finishes) both count as closed.
        // During a close animation the view is still VISIBLE, so this returns false until that
        // animation ends.
        return getVisibility() == INVISIBLE || getVisibility() == GONE;
    }

    public void setDrawerAnimListener(DrawerAnimListener drawerAnimListener) {
        this.mDrawerAnimListener = drawerAnimListener;
    }
}
