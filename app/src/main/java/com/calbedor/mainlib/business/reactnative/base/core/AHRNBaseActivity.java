/*
 * A base activity for RN screens that serves as the back and exit handler and supplies extra
 * native modules, none by default. It meets PermissionAwareActivity by passing each permission
 * method to the platform implementation. invokeExit finishes the activity unless
 * AHRNPropertyManager reports close-scheme-jump mode, in which case it only logs. The page width
 * comes from AHPadAdaptUtil.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.mainlib.business.reactnative.base.back.AHRNBackExitHandler;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseActivity;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.PermissionAwareActivity;

import java.util.List;

/**
 * 描述：IAdditionalNativeModules no lifecycle
 */

public abstract class AHRNBaseActivity extends BaseActivity implements AHRNBackExitHandler, IAdditionalNativeModules, PermissionAwareActivity {

    @Override
    public int getCustomPageWidth() {
        return AHPadAdaptUtil.getCommonCustomPageWidth(this);
    }

    @Override
    public void setNotAdaptLayout(boolean isAdaptLayout) {
        super.setNotAdaptLayout(isAdaptLayout);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the superclass onBackPressed directly, skipping any override in this class's
        // subclasses; React Native calls this when JS does not handle the back press.
        super.onBackPressed();
    }

    @Override
    public void invokeExit(String moduleName) {
        try {
            // If reading the flag throws, the exception is printed and control falls through to
            // finish(), so the exit still happens.
            if (AHRNPropertyManager.get().isCloseSchemeJump()) {
                LogUtil.e(AHRNPropertyManager.TAG, "AHRNBaseActivity invokeExit is return");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Only usable from API 24, where this platform method exists.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
        return super.requestDragAndDropPermissions(event);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        return super.checkPermission(permission, pid, uid);
    }

    @Override
    public int checkSelfPermission(String permission) {
        return super.checkSelfPermission(permission);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public List<NativeModule> getNativeModules(ReactApplicationContext reactContext) {
        // Null means no additional modules; subclasses override this to add some.
        return null;
    }
}
