/*
 * Runs the "draw over other apps" permission flow. start either reports at once, when overlays are
 * already allowed, or shows a rationale. execute opens PermissionActivity to ask the user, and
 * cancel reports failure. When the activity returns, a delayed re-check runs. Every result goes
 * through dispatchCallback, which counts as granted only when both the overlay check and
 * tryDisplayDialog pass, and which notifies MRequestStateObserver as well as the inherited
 * callbacks.
 */
package com.calbedor.business.permission.overlay;

import android.Manifest;
import android.os.Build;

import com.calbedor.business.permission.PermissionActivity;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.source.Source;
import com.calbedor.business.permission.util.MRequestStateObserver;
import com.calbedor.business.permission.util.MainExecutor;

import java.util.ArrayList;

class MRequest extends BaseRequest implements RequestExecutor, PermissionActivity.RequestListener {

    private Source mSource;
    private ArrayList<String> mList = new ArrayList<>();

    MRequest(Source source) {
        super(source);
        this.mSource = source;
        // The list holds only SYSTEM_ALERT_WINDOW, and MRequestStateObserver receives it on both
        // success and failure.
        mList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    @Override
    public void start() {
        if (mSource.canDrawOverlays()) {
            dispatchCallback(false);
        } else {
            showRationale(this);
        }
    }

    @Override
    public void execute() {
        PermissionActivity.requestOverlay(mSource.getContext(), this);
    }

    @Override
    public void cancel() {
        callbackFailed();
    }

    @Override
    public void onRequestCallback() {
        // Before re-checking it waits 1000 ms when Build.BRAND is HUAWEI in any letter case,
        // otherwise 500 ms.
        boolean huawei = Build.BRAND.equalsIgnoreCase("HUAWEI");
        long delay = huawei ? 1000 : 500;
        MainExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchCallback(true);
            }
        }, delay);
    }

    private void dispatchCallback(boolean fromCallback) {
        boolean hasOverlaysPermission = mSource.canDrawOverlays();
        boolean hasPermission =  tryDisplayDialog(mSource.getContext());
        boolean hasDialogPermission = hasPermission && hasOverlaysPermission;
        if (hasDialogPermission) {
            MRequestStateObserver.getInstance().callbackSucceed(mList);
            callbackSucceed();
        } else {
            callbackFailed();
            MRequestStateObserver.getInstance().callbackFailed(mList, mList);
        }
    }
}
