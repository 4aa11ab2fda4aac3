package com.calbedor.mainlib.common.view.slide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Slide-to-close container of a page: dragging the content to the right moves it with the
 * finger; let go past a third of the width (or flung) it slides out and the action closes the
 * page, else it slides back. With slide-finish type 0 the drag must start at the left edge, with
 * any other type anywhere. The action may refuse the drag (onScrollToClose) or name a child
 * whose own horizontal drags win (getChild, inChild).
 */
public class SlideFinishLayout extends FrameLayout {

    /**
     * The page that the layout closes.
     */
    public interface SlideToCloseLayoutAction extends SlideFinishTouchCheckAction {
        void onCloseAction();
    }

    public static final int SLIDE_FINISH_TYPE_EDGE = 0;

    private static final int SCROLL_DURATION = 300;
    private static final int MIN_FLING_VELOCITY = 1000;

    private SlideToCloseLayoutAction mAction;
    private Activity mActivity;
    private boolean mEnableGesture = true;
    private boolean mActivityFullScreen;
    private int mSlideFinishType = SLIDE_FINISH_TYPE_EDGE;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mEdgeSize;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mCanSlide;
    private boolean mIsSliding;
    private boolean mIsClosing;

    public SlideFinishLayout(Context context) {
        this(context, null);
    }

    public SlideFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideFinishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeSize = (int) (30 * context.getResources().getDisplayMetrics().density);
    }

    public void setSlideToCloseLayoutAction(SlideToCloseLayoutAction action) {
        mAction = action;
    }

    /**
     * The page under this one shows through while it is dragged.
     */
    public void convertActivityToTranslucent(Activity activity) {
        mActivity = activity;
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }

    public void onActivityDestory() {
        mActivity = null;
        mScroller.abortAnimation();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    /**
     * A page that is not full screen keeps its content below the status bar.
     */
    public void setActivityFullScreen(boolean isFullScreen) {
        mActivityFullScreen = isFullScreen;
        setFitsSystemWindows(!mActivityFullScreen);
        requestApplyInsets();
    }

    public void setSlideFinishType(int slideFinishType) {
        mSlideFinishType = slideFinishType;
    }

    private boolean canStartSlide(MotionEvent ev) {
        if (!mEnableGesture || mAction == null || mIsClosing || !mAction.onScrollToClose()) {
            return false;
        }
        if (mSlideFinishType == SLIDE_FINISH_TYPE_EDGE && ev.getX() > mEdgeSize) {
            return false;
        }
        View child = mAction.getChild();
        if (child != null && child.isShown()) {
            Rect rect = new Rect();
            child.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(child, rect);
            if (mAction.inChild(rect, new Point((int) ev.getX(), (int) ev.getY()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mIsSliding = false;
                mCanSlide = canStartSlide(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mCanSlide && dx > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mIsSliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mCanSlide = canStartSlide(ev);
                return mCanSlide;
            case MotionEvent.ACTION_MOVE:
                if (!mIsSliding && mCanSlide && ev.getX() - mDownX > mTouchSlop) {
                    mIsSliding = true;
                }
                if (mIsSliding) {
                    int offset = (int) Math.max(0, ev.getX() - mDownX);
                    scrollTo(-offset, 0);
                    mAction.onTouchAnim(mSlideFinishType, offset, getScrollX(),
                            (int) (ev.getX() - mLastX), (int) (ev.getY() - mDownY));
                    mLastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsSliding) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    int offset = -getScrollX();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (offset > getWidth() / 3 || velocityX > MIN_FLING_VELOCITY)) {
                        mIsClosing = true;
                        startScroll(-getWidth());
                    } else {
                        startScroll(0);
                    }
                    mIsSliding = false;
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startScroll(int toX) {
        int startX = getScrollX();
        mScroller.startScroll(startX, 0, toX - startX, 0, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            if (mAction != null && !mIsClosing) {
                mAction.onTouchAnim(mSlideFinishType, -mScroller.getCurrX(), getScrollX(), 0, 0);
            }
        } else if (mIsClosing) {
            mIsClosing = false;
            if (mAction != null) {
                mAction.onCloseAction();
            }
            if (mActivity != null) {
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }
}
