/*
 * Keeps process-wide state for the JS bundles, and some of it survives restarts. The saved client
 * version and whether the bundle copy from assets succeeded are stored in SharedPreferences. A
 * download flag, a full-update flag and an update type per module live in memory only.
 * copyFromAssets compares the saved version with the running client version, clears the copy state
 * when they differ, and starts an asynchronous copy when no successful copy is recorded.
 * isNeedReloadRN checks an intent's action and module extra against the FORCE type stored through
 * updateForceUpdate.
 */
package com.calbedor.mainlib.business.reactnative.base.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.constant.UpdateType;
import com.calbedor.mainlib.business.reactnative.base.storage.RNCopyAssetsAsyncTask;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.HashMap;

public class AHRNBundleManager {

    // SP_COPY_FROM_ASSETS_STATE
    private final static String SP_COPY_FROM_ASSETS_STATE = "SP_COPY_FROM_ASSETS_STATE";
    private final static String SP_COPY_STATE = "SP_COPY_STATE";

    // SP_APP_CURRNET_VERSION
    private final static String SP_APP_CURRNET_VERSION = "SP_APP_CURRNET_VERSION";
    private final static String SP_KEY_CURRNET_VERSION = "SP_KEY_CURRNET_VERSION";

    /**
     * Static, so every caller sees one value. It starts true and is cleared only by copyFromAssets
     * while a copy is pending. setAllowDownLoad is the only way shown here to set it back.
     */
    private static boolean mIsAllowDownload = true;

    private boolean mIsAllNeedUpdate = false;
    /**
     * Maps a module name to the update type last given to updateForceUpdate. A later call for the
     * same module replaces the earlier type.
     */
    private HashMap<String, UpdateType> mFileTypeMap = new HashMap<>();

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this nested class, and JVM
     * class initialisation makes that happen once.
     */
    private static final class SINGLETON {
        private static final AHRNBundleManager INSTANCE = new AHRNBundleManager();
    }

    public static AHRNBundleManager getInstance() {
        return AHRNBundleManager.SINGLETON.INSTANCE;
    }

    /**
     * 是否允许下载Bundle文件
     */
    public boolean isAllowDownLoad() {
        return mIsAllowDownload;
    }

    public void setAllowDownLoad(){
        mIsAllowDownload = true;
    }

    /**
     * 从assets里拷贝js bundle
     */
    public void copyFromAssets() {
        String currentVersion = AHClientConfig.getInstance().getAhClientVersion();
        // On first run the saved version is "", so any real client version differs from it.
        // Clearing the copy state here makes each new client version copy the bundle again.
        if(!currentVersion.equals(getSavedClientVersion())){
            saveCopyAssetsBundleState(false);
            // The new version is saved before the copy runs, so this branch is not taken again for
            // this version even if the copy never reports success.
            saveCurrentClientVersion();
        }
        // Reads a stored flag that defaults to false, so a missing or unreadable record also
        // starts a copy.
        if (!isCopyAssetsBundleSuccess()) {
            // 标记不允许下载
            mIsAllowDownload = false;
            // 开始从assets拷贝
            RNCopyAssetsAsyncTask copyAssetsTask = new RNCopyAssetsAsyncTask();
            // The copy runs asynchronously, so this method returns before it finishes and
            // downloads stay blocked meanwhile.
            copyAssetsTask.execute();
        }
    }

    /**
     * 返回上次的copy状态
     */
    public boolean isCopyAssetsBundleSuccess() {
        // Stays false when there is no application context or when no state has been written yet.
        boolean isSuccess = false;
        Application application = getApplication();
        if (application != null) {
            SharedPreferences copyStatePreferences = application.getSharedPreferences(SP_COPY_FROM_ASSETS_STATE, Context.MODE_PRIVATE);
            isSuccess = copyStatePreferences.getBoolean(SP_COPY_STATE, false);
        }
        return isSuccess;
    }

    public String getSavedClientVersion(){
        // Returns "" when there is no context or nothing has been saved, which makes the check in
        // copyFromAssets see a version change.
        String currentVersion = "";
        Application application = getApplication();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences(SP_APP_CURRNET_VERSION, Context.MODE_PRIVATE);
            currentVersion = sharedPreferences.getString(SP_KEY_CURRNET_VERSION, "");
        }
        return currentVersion;
    }

    public void saveCurrentClientVersion(){
        Application application = getApplication();
        if (application != null) {
            // 记录状态
            SharedPreferences assetSP = application.getSharedPreferences(SP_APP_CURRNET_VERSION, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = assetSP.edit();
            editor.putString(SP_KEY_CURRNET_VERSION, AHClientConfig.getInstance().getAhClientVersion());
            // apply() writes to disk asynchronously, but a later read through SharedPreferences in
            // the same process already sees the new value.
            editor.apply();
        }
    }

    public void saveCopyAssetsBundleState(boolean isSuccess){
        Application application = getApplication();
        if (application != null) {
            // 记录状态
            SharedPreferences assetSP = application.getSharedPreferences(SP_COPY_FROM_ASSETS_STATE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = assetSP.edit();
            editor.putBoolean(SP_COPY_STATE, isSuccess);
            editor.apply();
        }
    }

    public void setAllNeedUpdate(boolean isNeed){
        mIsAllNeedUpdate = isNeed;
    }

    public boolean isAllNeedUpdate(){
        return mIsAllNeedUpdate;
    }

    public  void updateForceUpdate(String module, UpdateType updateType){
        // Empty module names and null types are ignored, so neither the map's keys nor its values
        // are ever null.
        if(TextUtils.isEmpty(module) || updateType == null){
            return;
        }
        mFileTypeMap.put(module, updateType);
    }

    public boolean isNeedForceUpdate(String module){
        boolean isForce = false;
        if(!TextUtils.isEmpty(module)){
            UpdateType updateType = mFileTypeMap.get(module);
            // Only FORCE counts. Unknown modules and other types give false.
            if(updateType == UpdateType.FORCE){
                isForce = true;
            }
        }
        return isForce;
    }

    public boolean isNeedReloadRN(Intent intent, String module){
        boolean isNeedReload = false;
        // An early return for a null intent or empty module leaves the result false.
        if(intent == null || TextUtils.isEmpty(module) ){
            return isNeedReload;
        }
        String action = intent.getAction();
        // Only this exact action string can lead to a reload; any other action gives false.
        if("ACTION_FORCE_RELOAD_RN".equals(action)){
            Bundle extras = intent.getExtras();
            if(extras != null){
                String forceReloadModule = null;
                if(extras.containsKey("KEY_FORCE_RELOAD_MODULE")){
                    forceReloadModule = extras.getString("KEY_FORCE_RELOAD_MODULE");
                }
                // Both conditions must hold. For example, an intent naming "home" reloads "home"
                // only if updateForceUpdate("home", FORCE) was called earlier. A missing extra
                // leaves forceReloadModule null, which never equals a non-empty module.
                if(module.equals(forceReloadModule) && isNeedForceUpdate(module)){
                    isNeedReload = true;
                }else{
                    isNeedReload = false;
                }
            }
        }
        return isNeedReload;
    }

    private Application getApplication() {
        Application application = null;
        // The global context is cast to Application, so callers get null instead of an exception
        // when it is not set yet.
        if (AHBaseApplication.getContext() != null) {
            application = (Application) AHBaseApplication.getContext();
        }
        return application;
    }

}
