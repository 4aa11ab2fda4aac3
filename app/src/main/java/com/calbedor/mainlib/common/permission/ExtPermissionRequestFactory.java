/*
 * Decides whether a permission request from a source enters the extended flow. It rejects sources
 * with no context or an excluded ID, works out a caller id from the context's class, and builds an
 * ExtMRequest only for the platform or an enabled plugin; otherwise create returns null.
 */
package com.calbedor.mainlib.common.permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.AHPackageManager;
import com.calbedor.business.permission.runtime.PermissionRequest;
import com.calbedor.business.permission.source.Source;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.permission.runtime.ExtMRequest;
import com.calbedor.mainlib.core.ActivityStack;

public class ExtPermissionRequestFactory implements com.calbedor.business.permission.runtime.Runtime.PermissionRequestFactory {

    // 测试 CallerID
    public static String sTestCallerId;

    @Override
    public PermissionRequest create(Source source) {
        if (source == null || source.getContext() == null) {
            return null;
        }
        if (ExtPermissionConfig.sExcludePluginNames.contains(source.getSourceID())) {
            return null;
        }
        String sourceId = getCallerId(source.getContext());
        // 拦截请求
        if (!isExecBusinessPermission(sourceId)) {
            return null;
        }
        return new ExtMRequest(source, sourceId);
    }

    public static String getCallerId(Context context) {
        // A context that is not an Activity is replaced by the activity on top of ActivityStack,
        // which may be null.
        if (!(context instanceof Activity)) {
            context = ActivityStack.getStackTop();
        }
        LogUtils.i(ExtPermissionConfig.TAG, "CurrComponentName=" + context);
        if (context == null) {
            return ExtPermissionConfig.sPlatformID;
        } 
        
        String PluginPackageName = getPluginPackageName(context.getClass().getName());
        // In debug builds a non-empty sTestCallerId overrides the derived id.
        if (LogUtils.isDebug && !TextUtils.isEmpty(sTestCallerId)) {
            PluginPackageName = sTestCallerId;
        } 
        return PluginPackageName;
    }

    private static String getPluginPackageName(String componentName) { 
        String PluginPackageName = AHPackageManager.getPluginPackageNameByClassInfo(componentName);
        // Example: a class named com.calbedor.microvideo.X with no plugin package maps to
        // sMicroVideoID, while any other null or empty lookup result maps to sPlatformID.
        if (PluginPackageName == null && null != componentName && componentName.startsWith("com.calbedor.microvideo"))
            return ExtPermissionConfig.sMicroVideoID;          
        return TextUtils.isEmpty(PluginPackageName) ? ExtPermissionConfig.sPlatformID:PluginPackageName;
    }


    /**
     * The platform id always passes; every other id must be in sEnablePluginNames.
     */
    public static boolean isExecBusinessPermission(String callerId) {
        if (ExtPermissionConfig.sPlatformID.equals(callerId)) {
            return true;
        }

        return ExtPermissionConfig.sEnablePluginNames.contains(callerId);

    }

}
