package com.calbedor.business.permission.source;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Where a permission request comes from: the context that asks, and the id of the business that
 * asks (empty when none was given).
 */
public class Source {

    private final Context mContext;
    private final String mSourceID;

    public Source(Context context, String sourceID) {
        mContext = context;
        mSourceID = sourceID == null ? "" : sourceID;
    }

    public Context getContext() {
        return mContext;
    }

    public String getSourceID() {
        return mSourceID;
    }

    /**
     * True when the system would show a rationale: the user denied the permission once but did not
     * tick "don't ask again". Only an Activity can tell.
     */
    public boolean isShowRationalePermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(mContext instanceof Activity)) {
            return false;
        }
        return ((Activity) mContext).shouldShowRequestPermissionRationale(permission);
    }

    public boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mContext);
    }
}
