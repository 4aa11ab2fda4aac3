/*
 * Builds and shows custom toasts: each AHToast wraps a full-width TextView in a LinearLayout,
 * colored by a ToastStyle and pinned to the top or bottom edge. The static bottom, top and
 * progress helpers can be called from any thread. They go through a two-thread pool that only
 * reposts the work to the main-looper Handler, so those toasts are always built and shown on the
 * main thread. showCenterToast instead builds its view on the caller's thread. Text set on an
 * instance falls back to a fixed network-unavailable message when it is empty or null.
 */
package com.calbedor.common.player.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.common.player.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class AHToast extends Toast {
    public enum ToastPosition {
        /** toast显示在顶部 */
        UP,
        /** toast显示在底部 */
        BOTTOM
    }

    public enum ToastStyle {
        BLUE,
        RED
    }

    private Context mContext;

    private LinearLayout mLinearLayout;

    private TextView mTextView;

    /** toast显示的字符 */
    private String mShowText;

    /** toast的显示位置，上或下 */
    private ToastPosition mPosition = ToastPosition.BOTTOM;

    /** toast背景颜色 */
    private ToastStyle mStyle = ToastStyle.RED;

    /** 展示的View */
    private View mVisableView = null;

    /**
     * Main-looper handler shared by every instance; the show helpers post here so that view
     * creation and show() happen on the UI thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Two worker threads whose only job in this class is to hand the toast-building Runnable on to
     * sHandler.
     */
    private static ExecutorService sThreadPool = Executors.newFixedThreadPool(2);

    public AHToast(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AHToast(Context context, String showText) {
        super(context);
        mContext = context;
        mShowText = showText;
        init();
    }

    /**
     * @param view visableView null为全屏显示,toast有高度*
     */
    public AHToast setPosition(View view, ToastPosition position) {
        int gravity;
        if (position == ToastPosition.UP) {
            gravity = Gravity.TOP;
        } else {
            gravity = Gravity.BOTTOM;
        }
        // With no anchor view the toast sits flush against the chosen edge. Otherwise it is pushed
        // inward by the view's measured height plus 15 px, e.g. a 120 px view gives a y offset of
        // 135. The measured height is 0 until the view has been measured.
        if (view == null) {
            this.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, 0);
        } else {
            this.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, view.getMeasuredHeight() + 15);
        }
        return this;
    }

    @SuppressLint("Range")
    public AHToast setToastStyle(ToastStyle style) {
        // View.setAlpha exists only from API 11, so older devices keep the toast fully opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mTextView.setAlpha(0.96f);
        }
        switch (style) {
            case BLUE:
                mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_live_common_textcolor02));
                mTextView.setTextColor(mContext.getResources().getColor(R.color.ahlib_live_common_textcolor09));
                break;
            case RED:
                mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_live_common_bgcolor08));
                mTextView.setTextColor(mContext.getResources().getColor(R.color.ahlib_live_common_textcolor09));
                break;
        }
        return this;
    }

    /**
     * Must run in each constructor before any setter, because setText and setToastStyle
     * dereference mTextView, which is created here.
     */
    private void init() {
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(mContext);
        // Fixed 40 dp height, converted to pixels with ScreenUtils so the bar keeps the same
        // physical size on every screen density.
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPxInt(mContext, 40f)));
        mTextView.setGravity(android.view.Gravity.CENTER);
        // Empty or null text is replaced by the default network-unavailable message; the
        // constructor without text relies on this.
        mTextView.setText(TextUtils.isEmpty(mShowText) ? "当前网络不可用，请检查网络设置" : mShowText);
        mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_live_common_bgcolor08));
        mTextView.setTextColor(mContext.getResources().getColor(R.color.ahlib_live_common_textcolor09));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLinearLayout.addView(mTextView);
        this.setView(mLinearLayout);
        // mStyle and mPosition keep their defaults (RED, BOTTOM) and mVisableView is null, so a
        // new toast is a full-width bar flush with the bottom edge until the setters are called.
        this.setToastStyle(mStyle);
        this.setPosition(mVisableView, mPosition);
    }

    /**
     * Updates both mShowText and the visible label, applying the same empty-text fallback as init.
     */
    public void setText(String showText) {
        mShowText = showText;
        mTextView.setText(TextUtils.isEmpty(mShowText) ? "当前网络不可用，请检查网络设置" : mShowText);
    }

    public static void showBottomToast(Context context, int resid) {
        showBottomToast(context, resid, ToastStyle.RED);
    }

    public static void showBottomToast(Context context, int resid, ToastStyle style) {
        showBottomToast(context, resid, LENGTH_SHORT, style);
    }

    public static void showBottomToast(Context context, final int resid, int duration, ToastStyle style) {
        if (null == context) {
            return;
        }

        // The string resource is resolved before the thread hop, so an unknown id throws here on
        // the caller's thread.
        showBottomToast(context, context.getString(resid), duration, style);
    }

    public static void showBottomToast(Context context, String s) {
        showBottomToast(context, s, ToastStyle.RED);
    }

    public static void showBottomToast(Context context, String s, ToastStyle style) {
        showBottomToast(context, s, LENGTH_SHORT, style);
    }

    public static void showBottomToast(final Context context, final String msg, final int len, final ToastStyle style) {
        if (null == context) {
            return;
        }

        // The pool task does nothing but post to the main thread, so this method returns before
        // the toast is created or shown.
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AHToast toast = new AHToast(context, msg);
                        toast.setText(msg);
                        toast.setDuration(len);
                        // A null anchor gives a full-width bar at the bottom edge with no offset.
                        toast.setPosition(null, ToastPosition.BOTTOM);
                        toast.setToastStyle(style);
                        toast.show();
                    }
                });
            }
        });
    }

    public static void showTopToast(Context context, String s) {
        showTopToast(context, s, LENGTH_SHORT, ToastStyle.RED);
    }

    public static void showTopToast(Context context, String s, ToastStyle style) {
        showTopToast(context, s, LENGTH_SHORT, style);
    }

    public static void showTopToast(final Context context, final String msg, final int len, final ToastStyle style) {
        if (null == context) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AHToast toast = new AHToast(context, msg);
                        toast.setText(msg);
                        toast.setDuration(len);
                        // Same flow as the bottom variant, only anchored to the top edge.
                        toast.setPosition(null, ToastPosition.UP);
                        toast.setToastStyle(style);
                        toast.show();
                    }
                });
            }
        });
    }

    public static void showCenterToast(Context context, String s) {
        if (null == context) {
            return;
        }

        // The layout built by the constructor is replaced below by setView; here the instance only
        // supplies the Toast window.
        AHToast toast = new AHToast(context, s);

        FrameLayout linearLayout = new FrameLayout(context);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.ahlib_live_common_bgcolor42));

        TextView textView = new TextView(context);
        textView.setText(s);
        textView.setTextColor(context.getResources().getColor(R.color.ahlib_live_common_textcolor09));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        // The text is centered inside a fixed 180 by 120 dp box, and the toast window itself is
        // centered on screen.
        linearLayout.addView(textView, new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(context, 180f),
                ScreenUtils.dpToPxInt(context, 120f)));
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Always short, because this helper takes no duration argument.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showProgressToast(Context context, View contentView, String msg, int maxTime) {
        // Defaults to LENGTH_SHORT and passes maxTime through unchanged.
        showProgressToast(context, contentView, msg, Toast.LENGTH_SHORT, maxTime);
    }

    public static void showProgressToast(final Context context, final View view, final String msg, final int duration,
            final int maxTime) {
        if (null == context) {
            return;
        }

        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // AHProgressToast receives the message, anchor view and maxTime; this
                        // method only sets the text and duration before showing it.
                        AHProgressToast toast = new AHProgressToast(context, msg, view, maxTime);
                        toast.setText(msg);
                        toast.setDuration(duration);
                        toast.show();
                    }
                });
            }
        });
    }
}
