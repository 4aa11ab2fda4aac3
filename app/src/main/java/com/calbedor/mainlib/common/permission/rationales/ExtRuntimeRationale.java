/*
 * Explains a list of PermissionDesc items by showing an ExtRationaleDialog on an activity, then
 * resolves the RequestExecutor from the user's choice. showRationale picks the activity, cancels
 * the executor if there is none or it is finishing, and moves to the main thread when it is called
 * from another thread. showDialog sends OK to execute and cancel to cancel, and for an
 * ExtRequestExecutor it passes along the last toggle state. A lifecycle callback registered on the
 * Application cancels the executor if the host activity is destroyed while the dialog is up. OK,
 * cancel and a failed show all unregister that callback and clear mCallback, so after any of them
 * a later destroy event cannot cancel the executor again.
 */
package com.calbedor.mainlib.common.permission.rationales;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.permission.ExtRequestExecutor;
import com.calbedor.mainlib.common.permission.model.PermissionDesc;
import com.calbedor.mainlib.core.ActivityLifecycleCallback;
import com.calbedor.mainlib.core.ActivityStack;

import java.util.List;

public class ExtRuntimeRationale implements Rationale<List<PermissionDesc>> {

    /**
     * Lifecycle callback for the dialog that is currently open, or null. Each showDialog call
     * overwrites it.
     */
    ActivityLifecycleCallback mCallback;

    /**
     * The last state reported by the dialog's toggle image; it is not reset when a new dialog is
     * shown.
     */
    private boolean mSelect;

    @Override
    public void showRationale(Context fContext, List<PermissionDesc> items, RequestExecutor executor) {
        Activity topActivity = null;
        // A Context that is an Activity is used directly; otherwise the top of ActivityStack is
        // used.
        if (fContext instanceof Activity) {
            topActivity = ((Activity) fContext);
        } else {
            topActivity = ActivityStack.getStackTop();
        }
        if (topActivity == null) {
            LogUtils.e("EPrmsn", "无可用Activity");
            executor.cancel();
            return;
        }
        // The dialog must be built on the main thread. When called from another thread, the
        // finishing check is repeated inside the posted Runnable, because the activity can start
        // finishing between posting and running.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final Activity activity = topActivity;
            new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isFinishing()) {
                            showDialog(activity, executor, items);
                        } else {
                            LogUtils.e("EPrmsn", "权限解释弹窗1，activity isFinishing");
                            executor.cancel();
                        }
                    }
                });
        } else {
            if (topActivity == null || topActivity.isFinishing()) {
                LogUtils.e("EPrmsn", "权限解释弹窗2，activity isFinishing");
                executor.cancel();
                return;
            }
            showDialog(topActivity, executor, items);
        }
    }

    private void showDialog(final Activity activity, final RequestExecutor executor, final List<PermissionDesc> items) {
        // The host is captured by hash code so the destroyed callback can tell its own activity
        // apart from other activities in the app.
        final int hostHashCode = activity.hashCode();
        final Application application = activity.getApplication();
        ExtRationaleDialog dialog = new ExtRationaleDialog(activity);
        dialog.setTitle("“" + AHPermission.sAppName + "”需要获取以下权限")
            .setCancelListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            application.unregisterActivityLifecycleCallbacks(mCallback);
                            mCallback = null;
                        }
                        // Only an ExtRequestExecutor receives the toggle state through
                        // cancelWithSelect; any other executor gets a plain cancel.
                        if (executor instanceof ExtRequestExecutor) {
                            ((ExtRequestExecutor) executor).cancelWithSelect(mSelect);
                        } else {
                            executor.cancel();
                        }
                    }
                }).setOkListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is removed before execute, so destroying the host afterwards no
                    // longer cancels the request.
                    if (mCallback != null) {
                        application.unregisterActivityLifecycleCallbacks(mCallback);
                        mCallback = null;
                    }
                    executor.execute();
                }
            }).setSelectListener(new ExtRationaleDialog.OnClickListener() {
            @Override public void onClick(View view, boolean isSelect) {
                mSelect = isSelect;
            }
        }
        ).setData(items);
        mCallback = new ActivityLifecycleCallback() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Every activity in the application reaches this callback, so only the host is
                // acted on. The mCallback check stops a second cancel once the dialog has already
                // been resolved.
                if (hostHashCode == activity.hashCode()) {
                    if (mCallback != null) {
                        LogUtils.e("EPrmsn", "权限弹窗所在界面强制销毁 activity is Finishing");
                        application.unregisterActivityLifecycleCallbacks(mCallback);
                        mCallback = null;
                        executor.cancel();
                    }
                }
            }
        };
        // The callback is registered before show, so a destroy that happens while the dialog is
        // open is caught.
        application.registerActivityLifecycleCallbacks(mCallback);
        // If show throws, the callback is removed and the executor cancelled, so the request does
        // not stay pending with no dialog on screen.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) {
                application.unregisterActivityLifecycleCallbacks(mCallback);
                mCallback = null;
                executor.cancel();
            }
        }
    }

}
