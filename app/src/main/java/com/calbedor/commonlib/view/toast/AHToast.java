/*
 * Wraps a Toast whose view is a LinearLayout holding a full-width TextView 40dp high, with a red
 * or blue colour style and top or bottom placement, plus static helpers that show one-off
 * messages. Both constructors store the context and text and call init, which builds the views and
 * then applies the default style and position. setToastStyle and setPosition return this, so calls
 * can be chained. The bottom, top and progress helpers pass a task through the shared executor to
 * the main-looper Handler, and each builds a fresh toast there. showCenterToast instead builds a
 * custom centred view and shows it at once. Progress messages are delegated to AHProgressToast.
 */
package com.calbedor.commonlib.view.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;

import java.util.concurrent.ExecutorService;

/**
 * 本类作为多功能Toast，提供多种效果的Toast形式。
 * 默认提示文字为网络不可达文字，一般用于网络不可用提示
 */
@Deprecated
@SuppressLint("NewApi")
public class AHToast extends Toast {
    private LinearLayout mLinearLayout;
    private TextView mTextView;
    private Context mContext;
    /**
     * Defaults read by init: the toast starts red and bottom-aligned with no anchor view. Neither
     * setToastStyle nor setPosition writes these fields.
     */
    private ToastPosition mPosition = ToastPosition.BOTTOM;
    private ToastStyle mStyle = ToastStyle.RED;
    private View mVisableView = null;
    private String mShowText;
    /**
     * Shared by all instances: the Handler posts to the main looper, and the executor is the hop
     * the static show methods take before posting.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService sThreadPool = AHPlatformCPUExecutor.getInstance();

    public enum ToastStyle {
        BLUE, RED;
    }

    public enum ToastPosition {
        UP, BOTTOM;
    }

    public AHToast(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AHToast(Context context, String text) {
        super(context);
        mContext = context;
        mShowText = text;
        init();
    }

    /**
     * Gravity combines TOP or BOTTOM with FILL_HORIZONTAL so the toast spans the width. With a
     * view, y is its measured height plus 15 raw pixels, and a view not yet measured gives 15. Any
     * position other than UP, including null, means bottom.
     */
    public AHToast setPosition(View v, ToastPosition position) {
        int positionInt = Gravity.BOTTOM;
        if (position == ToastPosition.UP) {
            positionInt = Gravity.TOP;
        }
        if (v == null) {
            setGravity(positionInt | Gravity.FILL_HORIZONTAL, 0, 0);
        } else {
            setGravity(positionInt | Gravity.FILL_HORIZONTAL, 0, v.getMeasuredHeight() + 15);
        }
        return this;
    }

    /**
     * Requires init to have created mTextView. Both styles use the same text colour and differ
     * only in background colour. The chosen style is applied but not stored in mStyle, and a null
     * style throws NullPointerException at the switch.
     */
    public AHToast setToastStyle(ToastStyle style) {
        if (Build.VERSION.SDK_INT >= 11) {
            mTextView.setAlpha(0.96f);
        }
        switch (style) {

            case BLUE:
                mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_common_textcolor02));
                mTextView.setTextColor(mContext.getResources().getColor(R.color.ahlib_common_textcolor09));
                break;
            case RED:
                mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_common_bgcolor08));
                mTextView.setTextColor(mContext.getResources().getColor(R.color.ahlib_common_textcolor09));
                break;

        }
        return this;
    }

    /**
     * Called from the constructors after the field initializers have run, so mStyle, mPosition and
     * mVisableView already hold their defaults. The style and position calls come last because
     * setToastStyle dereferences mTextView.
     */
    private void init() {
        mLinearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(linearLayoutParams);
        mTextView = new TextView(mContext);
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPxInt(mContext, 40)));
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText(TextUtils.isEmpty(mShowText) ? "当前网络不可用，请检查网络设置" : mShowText);
        mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_common_bgcolor08));
        mTextView.setTextColor(mContext.getResources().getColor(R.color.ahlib_common_textcolor09));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLinearLayout.addView(mTextView);
        setView(mLinearLayout);
        setToastStyle(mStyle);
        setPosition(mVisableView, mPosition);
    }

    /**
     * 设置文字内容，不设置或者NULL 默认为无网络可用提示
     * 
     * @param text
     */
    public void setText(String text) {
        mShowText = text;
        mTextView.setText(TextUtils.isEmpty(mShowText) ? "当前网络不可用，请检查网络设置" : mShowText);
    }

    /**
     * 底部提示，时间为short
     * 
     * @param context
     */
    public static void showBottomToast(Context context, int stringId) {
        showBottomToast(context, stringId, ToastStyle.RED);
    }

    /**
     * 底部提示，时间为short
     * 
     * @param context
     * @param style
     */
    public static void showBottomToast(Context context, int stringId, ToastStyle style) {
        showBottomToast(context, stringId, Toast.LENGTH_SHORT, style);
    }

    /**
     * 底部提示
     * 
     * @param context
     * @param stringId
     * @param len      Toast.LENGTH_LONG or Toast.LENGTH_SHORT
     * @param style
     */
    public static void showBottomToast(Context context, int stringId, int len, ToastStyle style) {
        if (context == null) {
            return;
        }
        // The resource is resolved on the calling thread before the asynchronous show, so an
        // unknown id throws here rather than in the posted task.
        showBottomToast(context, context.getString(stringId), len, style);
    }

    /**
     * 底部提示，时间为short
     * 
     * @param context
     * @param text
     */
    public static void showBottomToast(Context context, String text) {
        showBottomToast(context, text, ToastStyle.RED);
    }

    /**
     * 底部提示，时间为short
     * 
     * @param context
     * @param text
     * @param style
     */
    public static void showBottomToast(Context context, String text, ToastStyle style) {
        showBottomToast(context, text, Toast.LENGTH_SHORT, style);
    }

    /**
     * 底部提示
     * 
     * @param context
     * @param msg
     * @param len     Toast.LENGTH_LONG or Toast.LENGTH_SHORT
     * @param style
     */
    public static void showBottomToast(final Context context, final String msg, final int len, final ToastStyle style) {
        if (context == null) {
            return;
        }
        // The task goes to the executor and from there is posted to the main-looper Handler. The
        // toast is therefore built on the main thread whatever thread calls this, and it appears
        // after this method returns.
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each call creates a new toast, and the context is held by the queued
                        // tasks until they run.
                        AHToast toast = new AHToast(context, msg);
                        toast.setText(msg);
                        toast.setDuration(len);
                        toast.setPosition(null, ToastPosition.BOTTOM);
                        toast.setToastStyle(style);
                        toast.show();
                    }
                });
            }
        });
    }

    /**
     * 顶部提示
     * 
     * @param context
     * @param text
     */
    public static void showTopToast(Context context, String text) {
        showTopToast(context, text, Toast.LENGTH_SHORT, ToastStyle.RED);
    }

    /**
     * 顶部提示
     * 
     * @param context
     * @param text
     * @param style
     */
    public static void showTopToast(Context context, String text, ToastStyle style) {
        showTopToast(context, text, Toast.LENGTH_SHORT, style);
    }

    /**
     * 顶部提示
     * @param context
     * @param len should be Toast.LENGTH_LONG or Toast.LENGTH_SHORT
     * @param style
     */
    public static void showTopToast(final Context context, final String msg, final int len, final ToastStyle style) {
        if (context == null) {
            return;
        }
        // Same flow as showBottomToast, except that the toast is placed at the top.
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AHToast toast = new AHToast(context, msg);
                        toast.setText(msg);
                        toast.setDuration(len);
                        toast.setPosition(null, ToastPosition.UP);
                        toast.setToastStyle(style);
                        toast.show();
                    }
                });
            }
        });
    }

   /**
     * 居中提示，dialog样式
     * 
     * @param context
     * @param text
     */
    public static void showCenterToast(Context context, String text) {
        // Unlike the other helpers, this runs synchronously on the calling thread, so that thread
        // needs a Looper, normally the main thread.
        if (context == null) {
            return;
        }
        // The AHToast serves only as a Toast here: setView below replaces its own layout and text
        // view with a FrameLayout holding a 180 by 120 dp text box.
        AHToast toast = new AHToast(context, text);
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(context.getResources().getColor(R.color.ahlib_common_bgcolor42));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(R.color.ahlib_common_textcolor09));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView, new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(context, 180), ScreenUtils.dpToPxInt(context, 120)));
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 进度条样式的通知，一般用来显示进度的样式
     * @param context
     * @param visableView
     * @param msg
     * @param maxTime should > 0
     */
    public static void showProgressToast(Context context, View visableView, String msg, int maxTime) {
        showProgressToast(context, visableView, msg, Toast.LENGTH_SHORT, maxTime);
    }

    /**
     * 进度条样式的通知，一般用来显示进度的样式
     * @param context
     * @param visableView
     * @param msg
     * @param len         should be Toast.LENGTH_LONG or Toast.LENGTH_SHORT
     * @param maxTime should > 0
     */
    public static void showProgressToast(final Context context, final View visableView, final String msg, final int len, final int maxTime) {
        if (context == null) {
            return;
        }
        // The AHProgressToast constructor used below casts the context to Activity and divides by
        // maxTime, so context must be an Activity and maxTime non-zero. These failures surface
        // inside the posted task, not in this call.
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AHProgressToast toast = new AHProgressToast(context, msg, visableView, maxTime);
                        // setText replaces the constructor's empty-text fallback with the one used
                        // by AHProgressToast.setText.
                        toast.setText(msg);
                        toast.setDuration(len);
                        toast.show();
                    }
                });
            }
        });
    }

}
