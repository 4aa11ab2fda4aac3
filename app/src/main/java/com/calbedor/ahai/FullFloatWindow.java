/*
 * Full-screen floating window that dims the screen with a half-transparent black frame and shows
 * one content view in it, near the top and centered horizontally. Callers set the content with
 * setContentView, then show it attached to an activity's window token, and later dismiss it; the
 * isShow flag stops a second add while the window is shown. The inner frame sends back-key
 * releases to dismiss and the listener's onBackPressed. When outside touches are enabled, it
 * reports presses outside the content through onOutSidePressed.
 */
package com.calbedor.ahai;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.calbedor.ahai.listener.OnStatePressedListener;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * Full Float View
 */
public class FullFloatWindow {

    private static final String TAG = "FLOAT_VIEW";
    public Context mContext;
    private WindowManager mManager;
    private View vRootView;
    private boolean isShow;

    private boolean isOutTouchEnable = false;
    private FrameContianer vContianer;
    private OnStatePressedListener mListener;

    public FullFloatWindow(Context context) {
        // Kept as the application context so the window does not hold the caller's activity; the
        // window token for show comes from the activity passed to it instead.
        mContext = context.getApplicationContext();
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The frame is what gets added to the window manager; content views are added into it.
        vContianer = new FrameContianer(mContext);
    }

    public void setContentView(int layoutid) {
        setContentView(LayoutInflater.from(mContext).inflate(layoutid, null));
    }

    public void setContentView(View view) {
        // Each call adds another child to the frame; vRootView tracks only the latest, which is
        // the one used for the show animation and hit tests.
        vRootView = view;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Margins of 40dp above and 20dp on each side keep the content away from the screen edges.
        layoutParams.topMargin = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),40);
        layoutParams.leftMargin = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),20);
        layoutParams.rightMargin = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(),20);
        vContianer.addView(vRootView, layoutParams);
    }

    public View getContentView() {
        return vRootView;
    }

    /**
     * The host frame that is added to the window manager and holds the content view.
     */
    public View getRootView() {
        return vContianer;
    }

    @Deprecated
    public void show() {
        if (!isShow) {
            try {
                isShow = true;
                // isShow is set before addView; any exception from adding is only printed.
                mManager.addView(vContianer, createLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.gravity = Gravity.TOP;
        // Offset of 110 pixels down from the top gravity.
        params.y = 110;
        params.flags = computeFlags();
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public void show(Activity activity) {
        if (!isShow) {
            try {
                isShow = true;
                // Must follow setContentView, since the show animation starts on vRootView.
                mManager.addView(vContianer, createLayoutParams(activity));

                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popup_ai_show);
                vRootView.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private WindowManager.LayoutParams createLayoutParams(Activity activity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // Uses the activity's decor view token so the window is attached to that activity's
        // window.
        params.token = activity.getWindow().getDecorView().getWindowToken();
        params.gravity = Gravity.TOP;
        params.flags = computeFlags();
        params.format = PixelFormat.TRANSLUCENT;
        // Full-screen size lets the dimming frame cover the whole screen and receive every touch.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    private int computeFlags() {
        int curFlags = 0;
        // Clearing bits from a start of zero leaves zero, so both layout-param builders set no
        // window flags.
        return curFlags & ~0x868218;
    }

    public void dismiss() {
        try {
            // The flag is cleared first, so a later show adds the frame again even if removal
            // failed here.
            isShow = false;
            mManager.removeView(vContianer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOutTouchEnable(boolean enable) {
        isOutTouchEnable = enable;
    }

    public void setOnStatePressedListener(OnStatePressedListener listener) {
        mListener = listener;
    }

    public OnStatePressedListener getBackPressedListener() {
        return mListener;
    }

    private class FrameContianer extends FrameLayout {

        public FrameContianer(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#80000000"));
        }

        public FrameContianer(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Only the key release dismisses the window and is consumed; the press goes
                // through normal dispatch.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i(TAG, "按了back返回键");
                    dismiss();
                    if (mListener != null) {
                        mListener.onBackPressed();
                    }
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }


        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Log.i(TAG, "dispatchTouchEvent");

            // When disabled, touches pass through to the frame's children with no outside-press
            // callback.
            if (isOutTouchEnable) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // The frame is the view added to the window, so touch coordinates here are
                    // measured from the window origin and match getLocationInWindow in the hit
                    // test.
                    if (!isTouchPointInView(vRootView, x, y)) {
                        LogUtils.e(TAG,"onOutSidePressed==============>1");
                        if (mListener != null) {
                            mListener.onOutSidePressed();
                        }

                    }
                } else if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // Treated the same as a press outside the content view.
                    LogUtils.e(TAG,"onOutSidePressed==============>2");
                    if (mListener != null) {
                        mListener.onOutSidePressed();
                    }

                }
            }

            // The event is always dispatched normally, so outside presses still reach the frame
            // and its children.
            return super.dispatchTouchEvent(ev);


        }
    }

    /**
     * Bounds are inclusive and use the measured size: a view at left 60 with width 600 accepts x
     * from 60 to 660. A null view never matches, so with no content every press counts as outside.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if (y >= top && y <= bottom && x >= left
                    && x <= right) {
                return true;
            }
        }

        return false;
    }


}
