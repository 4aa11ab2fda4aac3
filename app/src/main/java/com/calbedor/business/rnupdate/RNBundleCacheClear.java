/*
 * Frees storage taken by downloaded React Native bundles in the directories AHRNDirManager
 * manages. init runs clearOldRNVersionCache each time the app goes to the background.
 * checkStorageFill escalates from the player cache to the image cache to bundle deletion until
 * free space covers a given size, and clearAllLocalRNData removes every module not shipped in
 * assets. Before deleting, both clearOldRNVersionCache and clearBundleCache ask
 * BundelDeleteObservable, so any registered listener can veto a module or version. Results go to
 * the optional IRNCacheClearCallBack.
 */
package com.calbedor.business.rnupdate;

import android.app.Application;
import android.content.Context;
import android.database.Observable;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.listener.IBundelDeleteListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.business.rnupdate.util.FileUtil;
import com.calbedor.business.rnupdate.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RNBundleCacheClear {
    public String TAG = "RNCacheCleanUtils";
    /**
     * Supplies the Context, lastRNStartTime and the update-status observable that is notified
     * after a background clean.
     */
    RNBundleUpdateManager mRNBundleUpdateManager;
    BundelDeleteObservable mBundelDeleteObservable;



    /**
     * The default wiring takes both collaborators from the RNBundleUpdateManager singleton; the
     * other constructor lets them be passed in.
     */
    public RNBundleCacheClear(){
        mRNBundleUpdateManager = RNBundleUpdateManager.getInstance();
        mBundelDeleteObservable = RNBundleUpdateManager.getInstance().getBundelDeleteObservable();
    }

    public RNBundleCacheClear(RNBundleUpdateManager mRNBundleUpdateManager, BundelDeleteObservable mBundelDeleteObservable){
        this.mRNBundleUpdateManager = mRNBundleUpdateManager;
        this.mBundelDeleteObservable = mBundelDeleteObservable;
    }

    /**
     * 1.过了一个月没有用的删除
     */
    public void init(){
        // Nothing is registered without a context, and that context must be the Application
        // because it is cast for UIAnalysis.init.
        if(mRNBundleUpdateManager.getContext() != null) {
            UIAnalysis.getInstance().init((Application) mRNBundleUpdateManager.getContext());
            UIAnalysis.getInstance().addAppForeBackSwitchListener(new UIAnalysis.AppForeBackSwitchListener() {
                @Override
                public void onAppSwitchToForeground() {
                    //do nothing
                }

                @Override
                public void onAppSwitchToBackground() {
                    // Every switch to the background triggers a full clearOldRNVersionCache pass.
                    clearOldRNVersionCache();
                }
            });
        }
    }
    /**
     * 存储空间不足时进行缓存清理
     */
    public void checkStorageFill(Application app, long fileSize){
        if (app == null) {
            return;
        }

        //是否满足安装条件,不满足进行清理
        try {
            // Free space is read for the filesystem holding the app's internal files directory and
            // compared directly with fileSize, so both must be in the same unit.
            long systemFileSize = FileUtil.getFreeSize(app.getFilesDir().getAbsolutePath());
            LogUtil.d(TAG, "确定是否可以安装 systemFileSize：" + systemFileSize + "    fileSize:" + fileSize);

            // When there is already enough room, nothing is cleared and no callback fires.
            if (systemFileSize >= fileSize) {
                return;
            }

            LogUtil.d(TAG, "清除播放器缓存");
            // Clearing the player cache is left to the callback, so with no callback set this step
            // and the image step clear nothing. Free space is read again right after the call
            // returns, so only clearing that has finished by then counts.
            if(mIrnCacheClearCallBack != null){
                mIrnCacheClearCallBack.tryClearVideoCache();
            }
            //清除播放器缓存，如果不满足安装条件,清除图片缓存
            systemFileSize = FileUtil.getFreeSize(app.getFilesDir().getAbsolutePath());
            if (systemFileSize >= fileSize) {
                if(mIrnCacheClearCallBack != null){
                    mIrnCacheClearCallBack.clearVideoCacheSuccess();
                }
                return;
            }

            LogUtil.d(TAG, "清除图片缓存");
            if(mIrnCacheClearCallBack != null){
                mIrnCacheClearCallBack.tryClearImageCache();
            }
            systemFileSize = FileUtil.getFreeSize(app.getFilesDir().getAbsolutePath());
            // If space is still short after both caches, it falls through to deleting downloaded
            // bundles, which reports its own outcome.
            if (systemFileSize < fileSize) {//清除不够，清除RN老版本
                clearBundleCache(app,fileSize);
            }else{
                if(mIrnCacheClearCallBack != null){
                    mIrnCacheClearCallBack.clearImageCacheSuccess();
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole escalation after printing the stack trace, and no
            // failure callback is sent.
            e.printStackTrace();
        }

    }

    /**
     * 清除bundle包
     */
    private void clearBundleCache(Application app,long fileSize){
        List<String> rnAppBuildInList = new ArrayList<>();
        try {
            if(app == null) {
                return;
            }
            String[] moduleList = app.getAssets().list("ahrn");
            if (moduleList != null && moduleList.length > 0) {
                for (String aModuleList : moduleList) {
                    if (TextUtils.isEmpty(aModuleList)) {
                        continue;
                    }
                    // Asset names are split on "&-V". For example, "home&-V1.2.7z" gives "home"
                    // and "1.2.7z", and "home" is recorded as built in. Names that do not yield
                    // exactly two non-empty parts are ignored.
                    String[] moduleInfoState = aModuleList.split("&-V");
                    if (moduleInfoState.length == 2 && !TextUtils.isEmpty(moduleInfoState[0]) && !TextUtils.isEmpty(moduleInfoState[1])) {
                        if(moduleInfoState[1].contains(".7z")){//去掉压缩包的扩展
                            moduleInfoState[1] = moduleInfoState[1].replace(".7z","");
                        }
                        rnAppBuildInList.add(moduleInfoState[0]);
                    }
                }
            }

            //遍历RN目录下的全部文件夹
            List<JSBundleEntity> rnBundleList = AHRNDirManager.getAllModuleInfo(app);
            // Sorted by lastUsedTime in ascending order, so the least recently used modules are
            // deleted first.
            Collections.sort(rnBundleList, new Comparator<JSBundleEntity>() {
                @Override
                public int compare(JSBundleEntity bundleEntity1, JSBundleEntity bundle2) {
                    //从小到大排序
                    return Long.compare(bundleEntity1.lastUsedTime, bundle2.lastUsedTime);
                }
            });

            List<JSBundleEntity> clearRNBundleList = new ArrayList<>();
            for(JSBundleEntity jsBundleEntity:rnBundleList){
                boolean hasInner = false;
                for(String rnInner:rnAppBuildInList){
                    // Matching is by module name only, so a module with a built-in copy is kept
                    // whatever its version.
                    if(rnInner.equals(jsBundleEntity.moduleName)){
                        hasInner = true;//内置存在,不进行删除
                        break;
                    }
                }
                if(!hasInner){
                    LogUtil.d(TAG,"删除非内置安装的版本");
                    String rnDirPath = AHRNDirManager.getRNDirRootPath(jsBundleEntity.moduleName);
                    if(!TextUtils.isEmpty(rnDirPath)) {
                        // A veto from any listener skips the module without re-checking free
                        // space.
                        if(mBundelDeleteObservable.cleanBundelIntercept(jsBundleEntity.moduleName,jsBundleEntity.version)){
                            continue;
                        }
                        // Only a successful delete counts as cleared and updates the stored
                        // config, but a failed delete still goes on to the space check.
                        if(FileUtil.deleteFileOrDir(rnDirPath)){//删除了其中的文件或者文件夹
                            clearRNBundleList.add(jsBundleEntity);
                            AHRNDirManager.remOrUpdateConfig(jsBundleEntity.moduleName);
                        }

                        long systemFileSize = FileUtil.getFreeSize(app.getFilesDir().getAbsolutePath());
                        // Stops only when free space is strictly greater than fileSize. For
                        // example, with fileSize 100, a free size of exactly 100 keeps deleting.
                        if(systemFileSize > fileSize ){
                            LogUtil.d(TAG,"内置安装版本，删除够了，停止删除");
                            break;
                        }
                    }
                }
            }

            // Reports the modules actually removed; when none were removed, clearImageCacheSuccess
            // is sent instead.
            if(clearRNBundleList.size() > 0) {
                if (mIrnCacheClearCallBack != null) {
                    mIrnCacheClearCallBack.clearRNBundleSuccess(clearRNBundleList);
                }
            }else{
                if(mIrnCacheClearCallBack != null){
                    mIrnCacheClearCallBack.clearImageCacheSuccess();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes the root directory of every downloaded module that has no built-in copy, regardless
     * of age or free space. It does not ask BundelDeleteObservable and sends no callbacks. A null
     * context or any failure ends in the catch, which prints the stack trace.
     */
    public void clearAllLocalRNData(Context context){
        //获取安装包里面的bundel
        List<String> rnAppBuildInList = new ArrayList<>();
        try {
            String[] moduleList =  context.getAssets().list("ahrn");
            if (moduleList != null && moduleList.length > 0) {
                for (String aModuleList : moduleList) {
                    if (TextUtils.isEmpty(aModuleList)) {
                        continue;
                    }
                    String[] moduleInfoState = aModuleList.split("&-V");
                    if (moduleInfoState.length == 2 && !TextUtils.isEmpty(moduleInfoState[0]) && !TextUtils.isEmpty(moduleInfoState[1])) {
                        if(moduleInfoState[1].contains(".7z")){//去掉压缩包的扩展
                            moduleInfoState[1] = moduleInfoState[1].replace(".7z","");
                        }
                        rnAppBuildInList.add(moduleInfoState[0]);
                    }
                }
            }

            //遍历RN目录下的全部文件夹
            List<JSBundleEntity> rnBundleList = AHRNDirManager.getAllModuleInfo(context);

            for(JSBundleEntity jsBundleEntity:rnBundleList){
                boolean hasInner = false;
                for(String rnInner:rnAppBuildInList){
                    if(rnInner.equals(jsBundleEntity.moduleName)){
                        hasInner = true;//内置存在
                        break;
                    }
                }

                if(!hasInner){//当内置不存在的情况下
                    LogUtil.d(TAG,"删除非内置安装的版本");
                    String rnDirPath = AHRNDirManager.getRNDirRootPath(jsBundleEntity.moduleName);
                    if(!TextUtils.isEmpty(rnDirPath)) {
                        if(FileUtil.deleteFileOrDir(rnDirPath)){//删除了其中的文件或者文件夹
                            //真正删除文件夹缓存
                            AHRNDirManager.remOrUpdateConfig(jsBundleEntity.moduleName);
                        }
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 应用切到后台时触发删除
     */
    public void clearOldRNVersionCache() {
        // Set only when an outdated version subdirectory is deleted below; the age-based deletions
        // further down do not set it.
        boolean isDelete = false;

        try {
            List<JSBundleEntity> rnBundleList = AHRNDirManager.getAllModuleInfo(mRNBundleUpdateManager.getContext());
            //遍历RN目录下面的文件，当有多个版本的时候，删除非当前版本
            for (JSBundleEntity jsBundleEntity : rnBundleList) {
                if (TextUtils.isEmpty(jsBundleEntity.moduleName)) {
                    continue;
                }
                String moduleRNPath = AHRNDirManager.getRNDirRootPath(jsBundleEntity.moduleName);
                if (TextUtils.isEmpty(moduleRNPath)) {
                    continue;
                }

                File moduleRNPathFile = new File(moduleRNPath);
                if (moduleRNPathFile.exists()) {
                    File[] rnDirArray = moduleRNPathFile.listFiles();
                    // Each child of a module's root is treated as a version directory. Every one
                    // whose name differs from the entity's current version is deleted, unless a
                    // listener vetoes that module and version name.
                    for (File verFile : rnDirArray) {
                        if (!verFile.getName().equals(jsBundleEntity.version) && !mBundelDeleteObservable.cleanBundelIntercept(jsBundleEntity.moduleName,verFile.getName())) {//版本不一样，则删除
                            FileUtil.deleteFileOrDir(verFile.getAbsolutePath());
                            isDelete = true;
                        }
                    }
                }
            }

            // The age pass runs only when lastRNStartTime has been recorded. It is reset to 0
            // afterwards, so later background switches skip this pass until a new time is set.
            if(mRNBundleUpdateManager.lastRNStartTime > 0){
                for (JSBundleEntity jsBundleEntity : rnBundleList) {
                    long tempTime = mRNBundleUpdateManager.lastRNStartTime - jsBundleEntity.lastUsedTime;
                    // 2592000000 ms equals 30 × 24 × 3600 × 1000, which is 30 days. For example, a
                    // module last used 31 days before lastRNStartTime gives 2,678,400,000 and is
                    // removed.
                    if (tempTime > 2592000000L) {//超过阀值时间，清除
                        if(mBundelDeleteObservable.cleanBundelIntercept(jsBundleEntity.moduleName,jsBundleEntity.version)){
                            continue;
                        }
                        String rnDirPath = AHRNDirManager.getRNDirRootPath(jsBundleEntity.moduleName);
                        if(!TextUtils.isEmpty(rnDirPath)) {
                            // The config entry is updated before the directory is deleted, and the
                            // result of the delete is not checked.
                            AHRNDirManager.remOrUpdateConfig(jsBundleEntity.moduleName);
                            LogUtil.d(TAG,"删除老旧老版:"+rnDirPath);
                            FileUtil.deleteFileOrDir(rnDirPath);
                        }
                    }
                }
                mRNBundleUpdateManager.lastRNStartTime = 0;
            }

            // Only deletions of version directories trigger this notification.
            if(isDelete){//当前清理了存储空间，通知入口状态变化
                mRNBundleUpdateManager.getBundelUpdateStatusObservable().automaticallyCleanUp();//清理了存储空间
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional, and every use is null-checked. Without it no player or image cache is cleared and
     * no results are reported.
     */
    private IRNCacheClearCallBack mIrnCacheClearCallBack;

    public IRNCacheClearCallBack getIrnCacheClearCallBack() {
        return mIrnCacheClearCallBack;
    }

    public void setIrnCacheClearCallBack(IRNCacheClearCallBack irnCacheClearCallBack) {
        this.mIrnCacheClearCallBack = irnCacheClearCallBack;
    }

    /**
     * Used by checkStorageFill and clearBundleCache. The try methods ask the host to clear the
     * player and image caches. The success methods report which stage freed enough space, and
     * clearRNBundleSuccess receives the bundle entries that were deleted.
     */
    public interface IRNCacheClearCallBack{
        void tryClearVideoCache();
        //清除了播放器缓存，存储空间够了
        void clearVideoCacheSuccess();
        void tryClearImageCache();
        //清除图片缓存成功
        void clearImageCacheSuccess();
        //清除了RN,也清除了bundel
        void clearRNBundleSuccess(List<JSBundleEntity> rnDirPathList);
    }

    /**
     * 重复删除拦截处理
     */
    public static class BundelDeleteObservable extends Observable<IBundelDeleteListener> implements IBundelDeleteListener {

        /**
         * Uses indexOf, so whether a listener counts as registered depends on its equals. Locking
         * on mObservers matches the lock android.database.Observable uses when registering and
         * unregistering.
         */
        public boolean isRegisterListener(IBundelDeleteListener onObserverDemoListener){
            synchronized (mObservers) {
                int index = mObservers.indexOf(onObserverDemoListener);
                if (index == -1) {
                    return false;
                } else {
                    return true;
                }
            }
        }


        /**
         * 清除之前确定是否可以清除
         */
        public boolean cleanBundelIntercept(String rnBundelName,String sourceVersion){
            // Asks listeners from the last registered to the first and returns true at the first
            // veto, so later listeners are not asked. With no listeners registered, nothing is
            // vetoed.
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    IBundelDeleteListener iBundelDeleteListener = mObservers.get(i);
                    if (iBundelDeleteListener.cleanBundelIntercept(rnBundelName,sourceVersion)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
