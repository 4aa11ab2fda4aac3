/*
 * Sets up the shared permission system once at startup. The extended request factory and the
 * always-denied agent are installed only when the switch keyed by AB is granted. The location hook
 * then shows an explanation dialog the first time location is requested and answers the request
 * through the listener. It reports granted from OK, denied from Cancel, and denied if the host
 * activity is destroyed first. A preference flag makes later requests skip the dialog. Log reports
 * from the permission library are forwarded to the app's error log.
 */
package com.calbedor.mainlib.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.listener.IPermissionCallback;
import com.calbedor.business.permission.runtime.MRequest;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.permission.ExtPermissionRequestFactory;
import com.calbedor.mainlib.common.permission.PermissionAlwaysDeniedAgentIMPL;
import com.calbedor.mainlib.common.permission.model.BusinessPermissionModel;
import com.calbedor.mainlib.core.ActivityLifecycleCallback;
import com.miravex.autohome.logsystem.AHLogSystemGetter;

public class AHPermissionInitializer {
    /**
     * Key used to look up the switch that gates the extended permission dialogs.
     */
    public static final String AB = "Permission_Request_Dialog";

    public static void init(){
        //权限系统实验控制
        if(BusinessPermissionModel.isBusinessGranted(AB, true)){
            AHPermission.setExtPermissionRequestFactory(new ExtPermissionRequestFactory());
            AHPermission.setAlwaysDeniedAgent(new PermissionAlwaysDeniedAgentIMPL());
        }

        // One callback object serves every request, so the mCallback field below is shared across
        // all location requests handled here.
        AHPermission.addPermissionCallback(new IPermissionCallback() {
            // The lifecycle watcher for the dialog now on screen, or null when none is pending.
            // Clearing it marks the request as answered, so the request cannot be answered a
            // second time.
            ActivityLifecycleCallback mCallback;
            @Override
            public void onLocation(final Activity activity,
                                   final MRequest.LocationPermissionListener permissionListener) {
                // A missing or finishing activity cannot host a dialog, so the request is denied
                // at once.
                if (activity == null || activity.isFinishing()) {
                    LogUtils.e("定位权限弹窗，activity isFinishing");
                    permissionListener.onDenied();
                    return;
                }
                //仅首次请求定位时弹出说明弹窗
                SharedPreferences mSharedPreferences = AHPreferenceUtil.getSharedPreference(activity, "permission");
                // The default is false, so a fresh install shows the dialog once.
                boolean isFirst = mSharedPreferences.getBoolean("first_location", false);
                if (!isFirst) {
                    // The flag is written before the dialog appears, so even a dialog lost to
                    // destruction or cancelled is never shown again. Later calls go straight to
                    // onPermission.
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean("first_location", true);
                    editor.apply();
                    // The dialog must be built on the main thread. From any other thread it is
                    // posted to the main looper.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The activity is checked again because it may have finished while
                                // the post was queued.
                                if (activity == null || activity.isFinishing()) {
                                    LogUtils.e("定位权限弹窗，activity isFinishing");
                                    permissionListener.onDenied();
                                    return;
                                }

                                showDialog(activity, permissionListener);
                            }
                        });
                    } else {
                        if (activity == null || activity.isFinishing()) {
                            LogUtils.e("定位权限弹窗，activity isFinishing");
                            permissionListener.onDenied();
                            return;
                        }
                        showDialog(activity, permissionListener);
                    }
                }else{
                    permissionListener.onPermission();
                }
            }

            // Builds and shows the dialog, then registers a destroy watcher. Whichever of OK,
            // Cancel or destruction comes first answers the listener and unregisters the watcher.
            private void showDialog(final Activity activity, final MRequest.LocationPermissionListener permissionListener){
                // Captured so onActivityDestroyed, which fires for every activity in the app, can
                // pick out only the host.
                final int hostHashCode = activity.hashCode();
                final Application application = activity.getApplication();
                AHCustomDialog builder = new AHCustomDialog(activity);
                builder.setTitle("“" + AHPermission.sAppName +"”需要获取你的定位权限");
                View view = LayoutInflater.from(activity).inflate(R.layout.ahlib_first_location_scrollable_layout, null);
                builder.setMessageContentView(view);
                builder.setOkBtnOnClickListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionListener.onPermission();
                        // Unregistering and nulling here keeps a later destruction of the host
                        // from also sending onDenied.
                        if(mCallback != null){
                            application.unregisterActivityLifecycleCallbacks(mCallback);
                            mCallback = null;
                        }
                    }
                });
                builder.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionListener.onDenied();
                        if(mCallback != null){
                            application.unregisterActivityLifecycleCallbacks(mCallback);
                            mCallback = null;
                        }
                    }
                });

                mCallback = new ActivityLifecycleCallback(){
                    @Override
                    public void onActivityDestroyed(Activity a) {
                        if (hostHashCode == a.hashCode()) {
                            // A null field means a button already answered this request, so
                            // nothing more is reported.
                            if(mCallback == null){
                                return;
                            }
                            LogUtils.e("定位权限弹窗所在界面强制销毁 activity is Finishing");
                            application.unregisterActivityLifecycleCallbacks(mCallback);
                            permissionListener.onDenied();
                            mCallback = null;
                        }
                    }
                };

                //弹窗所在界面被销毁时，强制返回拒绝
                application.registerActivityLifecycleCallbacks(mCallback);

                builder.show();

                PopHelper.notifyShow(40, null);
            }

            @Override
            public void onLogReport(final int logType, final int bu, final String errorMsg) {
                try {
                    AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, logType, bu, errorMsg, "");
                } catch (Exception e) {
                }
            }
        });
    }
}
