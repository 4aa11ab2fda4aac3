/*
 * Exposes toast and snackbar display to React Native JS under the name "AHRNToastManager". Each
 * method shows its message on the current activity through AHUIToast or AHCustomSnackbar, and
 * returns silently when there is no current activity. The constructor registers this module as a
 * lifecycle listener, so the most recent toast is cancelled when the host pauses or is destroyed.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.calbedor.commonlib.view.alert.AHCustomSnackbar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.uikit.toast.ToastConfig;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AHRNToastModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    public AHRNToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration, onHostPause and onHostDestroy would never be called.
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "AHRNToastManager";
    }


    /**
     * toast展示，
     * @param message toast中的内容
     * @param iconType icon类型（0:普通toast，1:带icon类型的toast）
     * @param level iconType=1时设置的icon类型（1、2、3，其他值按3处理）
     * @param duration 时长（大于1000是长toast，否则是短toast）
     */
    @ReactMethod
    public void showToast(String message, int iconType, int level, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (getCurrentActivity() == null) {
            return;
        }
        // Strictly greater: 1000 gives a short toast (0), while 1001 gives a long one (1).
        boolean isLong = duration > 1000;

        // An iconType other than 0 or 1 shows nothing.
        if (iconType == 0) {
            AHUIToast.makeNormalText(getCurrentActivity(),
                    message,
                    isLong ? 1 : 0);
        } else if (iconType == 1) {
            switch (level) {
                case 1:
                    AHUIToast.makeTopIconText(getCurrentActivity(),
                            1,
                            message,
                            "",
                            isLong ? 1 : 0);

                    break;
                case 2:
                    AHUIToast.makeTopIconText(getCurrentActivity(),
                            2,
                            message,
                            "",
                            isLong ? 1 : 0);
                    break;
                case 3:
                    AHUIToast.makeTopIconText(getCurrentActivity(),
                            3,
                            message,
                            "",
                            isLong ? 1 : 0);
                    break;
                // Any level outside 1 to 3 uses icon type 3, as case 3 does.
                default:
                    AHUIToast.makeTopIconText(getCurrentActivity(), 3, message, "", isLong ? 1 : 0);
            }
        }
    }


    /**
     * 带icon和副标题的toast
     * @param iconType icon类型（1、2、3）
     * @param message 主内容
     * @param subMessage 副内容
     */
    @ReactMethod
    public void showToastWithSubMessage(int iconType, String message, String subMessage) {

        // Unlike showToast, the message is not checked for emptiness, and the toast is always the
        // long kind (1).
        if (getCurrentActivity() == null) {
            return;
        }

        switch (iconType) {
            case 1:
                AHUIToast.makeTopIconText(getCurrentActivity(),
                        1,
                        message,
                        subMessage,
                        1);
                break;
            case 2:
                AHUIToast.makeTopIconText(getCurrentActivity(),
                        2,
                        message,
                        subMessage,
                        1);
                break;
            case 3:
                AHUIToast.makeTopIconText(getCurrentActivity(),
                        3,
                        message,
                        subMessage,
                        1);
                break;
            // An iconType outside 1 to 3 shows nothing.
            default:
        }
    }


    /**
     * default text
     * @param message toast中的内容
     */
    @ReactMethod
    public void showToastDefault(String message) {
        if (getCurrentActivity() == null) {
            return;
        }
        // Always a long, plain toast; the message is passed through without an emptiness check.
        AHUIToast.makeNormalText(getCurrentActivity(), message, 1);

    }

    /**
     * 文本高度自适应的default text
     * @param message toast中的内容
     */
    @ReactMethod
    public void showToastDefaultWithLongText(String message) {
        if (getCurrentActivity() == null) {
            return;
        }
       ToastConfig config = new ToastConfig();
        // Lets the toast's text area grow in height for multi-line messages; the sub text is
        // empty.
        config.setToastTextAutoHeight(true);
        AHUIToast.makeTextConfig(getCurrentActivity(), config, message, "", 1);
    }

    /**
     * showSnackBar从顶部加载Snackbar
     * @param message 内容
     * @param marginDp 距状态栏下方的距离dp
     */
    @ReactMethod
    public void showSnackbar(final String message, final int marginDp){
        if(TextUtils.isEmpty(message)){
            return;
        }
        // A negative margin is rejected outright rather than clamped.
        if (marginDp < 0) {
            return;
        }
        Activity ctx = getCurrentActivity();
        if (ctx == null) {
            return;
        }

        // The offset places the snackbar below the status bar: for example, 10 dp at density 3.0
        // is 30 px plus the status bar height.
        int offset = (int) dp2px(ctx, marginDp) + ScreenUtils.getStatusBarHeight(getCurrentActivity());

        AHCustomSnackbar.createTextTipTop(ctx,
                message,
                ctx.getWindow().getDecorView(),
                0,
                1000,
                offset,
                0);
    }

    private static float dp2px(Context context, float dp) {
        // Uses the display density, so 8 dp at density 2.0 returns 16.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Nothing to restore on resume; toasts are only cancelled on pause and destroy.
     */
    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {
        // Cancels only the latest toast tracked by AHUIToast, so it does not stay on screen after
        // the host activity leaves the foreground.
        AHUIToast.cancelLatestToast();
    }

    @Override
    public void onHostDestroy() {
        AHUIToast.cancelLatestToast();
    }
}
