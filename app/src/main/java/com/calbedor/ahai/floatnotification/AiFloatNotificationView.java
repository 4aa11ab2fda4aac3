/*
 * Turns vertical finger drags into callbacks on a swipe listener. Taps reach the child views until
 * the finger moves beyond the system touch slop on either axis; the view then intercepts the
 * gesture. From that point it reports the raw Y distance from the down point on each move, and
 * again on up or cancel. A velocity tracker is obtained per gesture and recycled on release or
 * when the view is detached.
 */
package com.calbedor.ahai.floatnotification;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * <p>提供拖动的地方</p>
 */
public class AiFloatNotificationView extends FrameLayout {

    private final static String TAG = "xlf";
    /**
     * initX and initY are raw screen coordinates of the latest down; onInterceptTouchEvent and
     * onTouchEvent share them.
     */
    private int initX;
    private int initY;

    public AiFloatNotificationView(@NonNull Context context) {
        super(context);
    }

    public AiFloatNotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(IOnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    private IOnSwipeListener onSwipeListener;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initX = (int) ev.getRawX();
                // Recorded here because when a child consumes the down, this view's onTouchEvent
                // never sees it. Returning false lets the child receive it.
                initY = (int) ev.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 24 px, a 30 px move on either axis takes over the gesture, and
                // the later events go to onTouchEvent.
                if (Math.abs(initX - ev.getRawX()) > ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        Math.abs(initY - ev.getRawY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    private VelocityTracker mVelocityTracker;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child consumed the down, so the start point is reset here.
                initY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (onSwipeListener != null) {
                    // Negative values mean the finger is above the start point.
                    onSwipeListener.onScroll((int) (event.getRawY() - initY));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (onSwipeListener != null) {
                    onSwipeListener.onRelease((int) (event.getRawY() - initY));
                }
                // Nulled so that the next event obtains a fresh tracker.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases a tracker left over from a gesture that never reached up or cancel.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public interface IOnSwipeListener {
        void onScroll(int offsetY);

        void onRelease(int offsetY);

        void onFling(float vY);

    }
}
