package com.calbedor.mainlib.common.view.swipemenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.calbedor.mainlib.common.view.swipemenu.interfaces.OnDragSwipeListener;
import com.calbedor.mainlib.common.view.swipemenu.interfaces.OnSwipeProgressListener;

/**
 * 向右滑出菜单的布局：第一个子视图为菜单，第二个为内容。打开时内容右移一屏，
 * 菜单以 1/transInt 的速度从左侧跟进（从 -宽度/transInt + menuOffset 移到 menuOffset）。
 */
public class SwipeMenu extends FrameLayout {

    private int mMenuOffset;
    private int mTransInt = 1;
    private int mDragWipeOffset;
    private boolean mEnableSlide = true;
    private boolean mIsOpen;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mProgress;
    private final int mTouchSlop;
    private OnSwipeProgressListener mProgressListener;
    private OnDragSwipeListener mDragListener;

    public SwipeMenu(Context context) {
        this(context, null);
    }

    public SwipeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 菜单完全打开时的左边距
     */
    public void setMenuOffset(int menuOffset) {
        mMenuOffset = menuOffset;
        applyProgress(mProgress);
    }

    /**
     * 内容与菜单移动速度之比（大于0）
     */
    public void setTransInt(int transInt) {
        mTransInt = Math.max(1, transInt);
        applyProgress(mProgress);
    }

    /**
     * 只有从左边这个宽度内按下才能拖动，0 为任意位置
     */
    public void setDragWipeOffset(int dragWipeOffset) {
        mDragWipeOffset = dragWipeOffset;
    }

    public void setEnableSlide(boolean enableSlide) {
        mEnableSlide = enableSlide;
    }

    public void setOnMenuShowingListener(OnSwipeProgressListener listener) {
        mProgressListener = listener;
    }

    public void setOnDragSwipeListener(OnDragSwipeListener listener) {
        mDragListener = listener;
    }

    /**
     * 立即关闭菜单（不动画）
     */
    public void hideMenuNow() {
        mDragging = false;
        mIsOpen = false;
        applyProgress(0);
    }

    private View getMenuView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getContentView() {
        return getChildCount() > 1 ? getChildAt(1) : (getChildCount() > 0 ? getChildAt(0) : null);
    }

    private void applyProgress(float progress) {
        float old = mProgress;
        mProgress = Math.max(0, Math.min(getWidth(), progress));
        View content = getContentView();
        if (content != null) {
            content.setTranslationX(mProgress);
        }
        View menu = getMenuView();
        if (menu != null) {
            menu.setTranslationX((mProgress - getWidth()) / mTransInt + mMenuOffset);
        }
        if (mProgressListener != null && old != mProgress) {
            mProgressListener.onProgressChange(mProgress);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyProgress(mIsOpen ? getWidth() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableSlide) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean inEdge = mDragWipeOffset <= 0 || mDownX <= mDragWipeOffset || mIsOpen;
                float dx = ev.getX() - mDownX;
                if (inEdge && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
                        && (dx > 0 || mIsOpen)) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDrag() {
        mDragging = true;
        if (mDragListener != null) {
            mDragListener.onStartTrackingTouch();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableSlide) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    boolean inEdge = mDragWipeOffset <= 0 || mDownX <= mDragWipeOffset || mIsOpen;
                    float dx = event.getX() - mDownX;
                    if (!(inEdge && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)
                            && (dx > 0 || mIsOpen))) {
                        return true;
                    }
                    startDrag();
                }
                applyProgress((mIsOpen ? getWidth() : 0) + event.getX() - mDownX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mIsOpen = mProgress > getWidth() / 2f;
                    applyProgress(mIsOpen ? getWidth() : 0);
                    if (mProgressListener != null) {
                        mProgressListener.onProgressChangeEnd(mIsOpen);
                    }
                    if (mDragListener != null) {
                        mDragListener.onStopTrackingTouch(mIsOpen);
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
