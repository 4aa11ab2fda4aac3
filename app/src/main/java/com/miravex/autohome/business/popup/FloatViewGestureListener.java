/*
 * Hides a floating view while the user scrolls vertically and brings it back after gestures have
 * been quiet for more than three seconds. The touch callbacks share a timestamp of the last
 * activity and an isHide flag. onDown cancels any pending check. onScroll refreshes the stamp and
 * hides the view. onUp, which callers must invoke at touch end, starts a one-second polling loop
 * that shows the view again. onFling moves the stamp back so faster flings shorten the wait. The
 * Animator callbacks are empty and change no state.
 */
package com.miravex.autohome.business.popup;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.miravex.autohome.business.popup.util.AHOperateDialogManager;

public class FloatViewGestureListener implements GestureDetector.OnGestureListener, Animator.AnimatorListener {

    /**
     * Time of the last touch activity in milliseconds; the poll compares it with stoptime.
     */
    long lastMillision = 0l;
    long stoptime = 3000l;
    long looptime = 1000l;
    boolean isHide = false;
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable runnable = null;


    public FloatViewGestureListener() {
        super();

    }

    public void clearStatus() {
        handler.removeCallbacks(runnable);
        lastMillision = 0l;
        isHide = false;
    }

    public void onUp() {
        // Each onUp replaces the runnable. It reposts itself every looptime ms until more than
        // stoptime has passed while hidden, then shows the view and stops. While the view is
        // visible it keeps polling until onDown or clearStatus removes it.
        runnable = new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                if (now - lastMillision > stoptime && isHide) {
                    AHOperateDialogManager.getInstance().floatViewShow(FloatViewGestureListener.this);
                    isHide = false;
                } else
                    handler.postDelayed(runnable, looptime);
            }
        };
        handler.postDelayed(runnable, looptime);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // Cancelling the pending check keeps the view from reappearing during a new touch.
        if (runnable != null)
            handler.removeCallbacks(runnable);
        lastMillision = System.currentTimeMillis();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A stamp later than the current time is left as is and the scroll is ignored.
        if (System.currentTimeMillis() < lastMillision)
            return false;
        lastMillision = System.currentTimeMillis();

        float historyX = Math.abs(distanceX);
        float historyY = Math.abs(distanceY);
        // Only scrolls that are mostly vertical hide the view. Example: distanceX 5, distanceY -12
        // gives 12 > 5, so the view hides once.
        if (historyY > historyX) {
            if (!isHide) {
                AHOperateDialogManager.getInstance().floatViewHide(FloatViewGestureListener.this);
                isHide = true;
            }

        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Faster flings get a shorter wait, with velocity in pixels per second. At 7000 the stamp
        // is set 1000 ms back, so the next poll after about 2 s shows the view. At 4000 it is 1500
        // ms back, about 1.5 s. At 8000 or more, or at 3000 or less, the full 3 s applies.
        if (isHide) {
            if (Math.abs(velocityY) >= 8000) {
                lastMillision = System.currentTimeMillis();
            } else if (Math.abs(velocityY) > 6000) {
                lastMillision = System.currentTimeMillis() - 1000;
            } else if (Math.abs(velocityY) > 3000) {
                lastMillision = System.currentTimeMillis() - 1500;
            } else {
                lastMillision = System.currentTimeMillis();
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
