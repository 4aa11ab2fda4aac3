/*
 * Shows short toasts from any thread by handing the work to RymThreadPoolUtil's executor. That
 * work is posted to a main-looper Handler, so the Toast is always touched on the UI thread. One
 * static Toast is reused: each later message resets its text, duration and gravity instead of
 * creating a new Toast.
 */
package com.pingan.anydoor.library.hfutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.pingan.anydoor.library.RymThreadPoolUtil;

/**
 *
 *  <toastUtils>
 *    //从后台线程转到UI线程显示toast 同时 过度频繁的ToastUtil.showToast()动作会导致toast的快速消失，用户体验差 解决方案：
 *     1、封装Toast时将线程转到UI主线程  handler.post()
 *     2、复用toast，不去重新申请内存空间 使用同一个toast， 设置重置其显示的内容（setText）和时长（setDuration）
 *   </toastUtils>
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the caller is
     * on.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;

    public static void showMessage(Context context, String msg) {
        if (context != null && msg != null) {
            // The application context is passed so that the shared static Toast does not keep an
            // Activity alive.
            showMessage(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    private static void showMessage(final Context context, final String msg, final int duration) {
        RymThreadPoolUtil.getThreadPool().execute(() -> handler.post(() -> {
            // The lock guards the shared toast field during the reuse-or-create step.
            synchronized (ToastUtils.class){
                if(toast != null) {
                    toast.setText(msg);
                    toast.setDuration(duration);
                    // Gravity is set again on each reuse so the toast stays centred with no
                    // offset.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    if(context != null){
                        toast = Toast.makeText(context, msg, duration);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                if(toast != null){
                    toast.show();
                }
            }
        }));
    }
}
