/*
 * Wires the shared RN bundle update manager to this app: init gives it a request object that
 * fetches the plugin update list, a status listener that turns download, patch, unzip and install
 * events into reports, and a callback that clears image and video caches. The request turns the
 * server list into RNUpdateBundleEntity objects. It drops entries with no URL, entries whose
 * version is already installed and entries with unmet dependencies, and picks a patch or a full
 * download by checking the local base MD5. Its public fields keep the latest call's details, which
 * the listener reads when a module is missing from a successful response.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.business.rnupdate.IBundleUpdateRequest;
import com.calbedor.business.rnupdate.IBundleUpdateResponseListener;
import com.calbedor.business.rnupdate.RNBundleCacheClear;
import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.IBundelUpdateStatusListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.business.rnupdate.manager.RNCopyAssetsAsyncTask;
import com.calbedor.business.rnupdate.util.CheckUtil;
import com.calbedor.business.rnupdate.util.LogUtil;
import com.calbedor.business.rnupdate.util.MD5Utils;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.mainlib.business.reactnative.base.servant.PluginUpdateResult;
import com.calbedor.mainlib.business.reactnative.base.servant.PluginUpdateServant;
import com.calbedor.mainlib.business.reactnative.base.servant.RnUpdateEntity;
import com.calbedor.mainlib.business.reactnative.entity.RnAPIErrorEntity;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.FileUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * update RN Bundle helper.
 */
public class RNBundleUpdateManagerHelper {
    private static   String TAG = "RnUpdate (helper)";
    public RNBundleUpdateManagerHelper() {
    }
    /**
     * Configures the singleton manager: init(context) runs first, then the request, platform
     * version, status listener, cache-clear callback and background-update flag are set on it.
     * Each call creates new anonymous callbacks and registers the listener again.
     */
    public static void init(Context context) {
        RNBundleUpdateManager.getInstance().init(context);
        RNBundleUpdateManager.getInstance().setIBundleUpdateRequest(new AHRNBundleUpdateRequest());
        RNBundleUpdateManager.getInstance().setPlatformVersion(AHClientConfig.getInstance().getAhClientVersion());
        // Stages with an isFinal flag report through postRNUpdatePv when final and through
        // posInternalRNUpdatePv otherwise. Most stages also send an RNCoverReporter record.
        RNBundleUpdateManager.getInstance().registerBundelUpdateStatusListener(new IBundelUpdateStatusListener() {
            @Override
            public void fileLoadError(RNUpdateBundleEntity rnUpdateBundleEntity,boolean isFinal) {
                // Download failures are reported only on the final attempt; a non-final failure
                // sends nothing, not even an internal PV.
                if (isFinal) {
                    HashMap<String, String> customKeyValueMap = new HashMap<>();
                    // isDjia and downfiletype become "0" or "1" flags; inside this branch isFinal
                    // is true, so the isFinal key is always "1".
                    customKeyValueMap.put("isDjia", rnUpdateBundleEntity.isDJ ? "1" : "0");
                    customKeyValueMap.put("downfiletype", rnUpdateBundleEntity.isStandbyFileUrl() ? "1" : "0");
                    customKeyValueMap.put("isFinal", !isFinal ? "0" : "1");
                    postRNUpdatePv(147001, rnUpdateBundleEntity, customKeyValueMap);
                    // A failed download is recorded as LONG_TYPE_DOWNLOAD_ERROR, unlike the
                    // later-stage errors below, which use LONG_TYPE_DOWNLOAD_SUCCESS.
                    RNCoverReporter.report(RNCoverReporter.LONG_TYPE_DOWNLOAD_ERROR, rnUpdateBundleEntity);
                }
            }

            @Override
            public void patchLoadError(RNUpdateBundleEntity rnUpdateBundleEntity,boolean isFinal) {
                if (isFinal) {
                    HashMap<String, String> customKeyValueMap = new HashMap<>();
                    customKeyValueMap.put("isDjia", rnUpdateBundleEntity.isDJ ? "1" : "0");
                    customKeyValueMap.put("downfiletype", rnUpdateBundleEntity.isStandbyFileUrl() ? "1" : "0");
                    customKeyValueMap.put("isFinal", !isFinal ? "0" : "1");

                    // Same payload as fileLoadError, but code 147002 marks the patch download
                    // rather than the full file.
                    postRNUpdatePv(147002, rnUpdateBundleEntity, customKeyValueMap);
                    RNCoverReporter.report(RNCoverReporter.LONG_TYPE_DOWNLOAD_ERROR, rnUpdateBundleEntity);
                }
            }

            @Override
            public void patchMergeError(RNUpdateBundleEntity rnUpdateBundleEntity) {
                // Merge, size, MD5, unzip and install failures come after the file has arrived, so
                // their cover record uses LONG_TYPE_DOWNLOAD_SUCCESS.
                postRNUpdatePv(147003, rnUpdateBundleEntity);
                RNCoverReporter.report(RNCoverReporter.LONG_TYPE_DOWNLOAD_SUCCESS, rnUpdateBundleEntity);
            }

            @Override
            public void fileSizeError(RNUpdateBundleEntity rnUpdateBundleEntity) {
                HashMap<String, String> customKeyValueMap = new HashMap<>();
                // Size and MD5 failures share code 147004; the type key tells them apart, "1" for
                // size and "0" for MD5.
                customKeyValueMap.put("type", "1");
                postRNUpdatePv(147004, rnUpdateBundleEntity, customKeyValueMap);
                RNCoverReporter.report(RNCoverReporter.LONG_TYPE_DOWNLOAD_SUCCESS, rnUpdateBundleEntity);
            }

            @Override
            public void md5Error(RNUpdateBundleEntity rnUpdateBundleEntity) {
                HashMap<String, String> customKeyValueMap = new HashMap<>();
                customKeyValueMap.put("type", "0");
                postRNUpdatePv(147004, rnUpdateBundleEntity, customKeyValueMap);
                RNCoverReporter.report(RNCoverReporter.LONG_TYPE_DOWNLOAD_SUCCESS, rnUpdateBundleEntity);
            }

            @Override
            public void unZipError(RNUpdateBundleEntity rnUpdateBundleEntity,int error,boolean isfinal) {
                // The decompression PV is sent on every unzip failure, final or not, with the
                // error code and 1 for a patch or 0 for a full package.
                RNLogReporter.postDecompressionFailedPv(rnUpdateBundleEntity,error,rnUpdateBundleEntity.isPatch()?1:0);
                // Final failures go through postRNUpdatePv with the flag true; non-final ones go
                // through posInternalRNUpdatePv with the flag false.
                if( isfinal){
                    postRNUpdatePv(147005, rnUpdateBundleEntity);
                }else{
                    posInternalRNUpdatePv(147005, rnUpdateBundleEntity);

                }
                RNCoverReporter.report(RNCoverReporter.LONG_TYPE_DOWNLOAD_SUCCESS, rnUpdateBundleEntity);
            }

            @Override
            public void unZipSuccess(RNUpdateBundleEntity rnUpdateBundleEntity,long time) {
                RNLogReporter.postDecompressionTimePonsumingPv(rnUpdateBundleEntity,time);
            }

            @Override
            public void bundelInstallError(RNUpdateBundleEntity rnUpdateBundleEntity,boolean isFinal) {
                if( isFinal) {
                    postRNUpdatePv(147006, rnUpdateBundleEntity);
                }else{
                    posInternalRNUpdatePv(147006, rnUpdateBundleEntity);
                }
                RNCoverReporter.report(RNCoverReporter.LONG_TYPE_DOWNLOAD_SUCCESS, rnUpdateBundleEntity);

            }

            @Override
            public void updateBundleSuccess(RNUpdateBundleEntity rnUpdateBundleEntity,boolean isFinal) {

                // The config path is the module's unzip directory plus
                // dataprovider/dataprovider.config, so for unzip directory D it is
                // D/dataprovider/dataprovider.config. The data provider is installed before any
                // success reporting.
                String rnUnzipDir = AHRNDirManager.getRNUNZipDirPath(rnUpdateBundleEntity.getModule())
                        + File.separator
                        + "dataprovider" + File.separator + "dataprovider.config";
                AHRNDataProviderHelper.install(AHBaseApplication.getContext(), rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion(), rnUnzipDir);
                if( isFinal) {
                    postRNUpdatePv(147007, rnUpdateBundleEntity);
                }else{
                    posInternalRNUpdatePv(147007, rnUpdateBundleEntity);
                }
                // postListUpdatedPv fires on each success, final or not.
                RNLogReporter.postListUpdatedPv();
                // A success produces two cover records, download success first and then install.
                RNCoverReporter.report(RNCoverReporter.LONG_TYPE_DOWNLOAD_SUCCESS, rnUpdateBundleEntity);
                RNCoverReporter.report(RNCoverReporter.LONG_TYPE_INSTALL, rnUpdateBundleEntity);

            }

            @Override
            public void indtallBundleList() {
                RNLogReporter.postInstallationListPv();
            }

            @Override
            public void queueAdjustment(int maxHashQueue,int needLoadQueue) {
                RNLogReporter.postQueueAdjustmentPv(maxHashQueue,needLoadQueue);
            }

            @Override
            public void plugInDownLoad(RNUpdateBundleEntity rnUpdateBundleEntity,long time) {
                RNLogReporter.postPluginDownloadPv(rnUpdateBundleEntity,time,rnUpdateBundleEntity.isPatch()?1:0);
            }

            @Override
            public void automaticallyCleanUp() {
                RNLogReporter.postDiscardedDeletedPv();
            }

            @Override
            public void requestSuccessNoFindModule(String moudleName) {
                // Reads the request's public fields from its latest onReceiveData. The report
                // carries that call's source flag, request body, response text and start time,
                // with the current time as the end. Nothing is reported if the installed request
                // is of another type.
                IBundleUpdateRequest iBundleUpdateRequest = RNBundleUpdateManager.getInstance().getIBundleUpdateRequest();
                if( iBundleUpdateRequest!=null && iBundleUpdateRequest instanceof AHRNBundleUpdateRequest){
                    AHRNBundleUpdateRequest request = (AHRNBundleUpdateRequest)iBundleUpdateRequest;
                    RNLogReporter.postNoFindModule(request.requestDataFrom,moudleName,request.requestData,request.responseJsonTxt,request.requestTime,System.currentTimeMillis());
                }

            }
        });
        // The manager triggers image and video cache clearing and reports each success:
        // postApplyCleanupPv receives 1 for images, 0 for video, and 2 with the list of removed
        // bundles for RN bundles.
        RNBundleUpdateManager.getInstance().setIrnCacheClearCallBack(new RNBundleCacheClear.IRNCacheClearCallBack() {
            @Override
            public void tryClearImageCache() {
                AHPictureHelper.getInstance().clearDiskCaches();
            }

            @Override
            public void clearImageCacheSuccess() {
                RNLogReporter.postApplyCleanupPv(1,null);
            }

            @Override
            public void tryClearVideoCache() {
                // Any exception from the video cache manager is caught and dropped, so
                // tryClearVideoCache returns normally.
                try {
                    VideoCacheManager.getInstance().clearCache();
                }catch (Exception e){

                }
            }

            @Override
            public void clearVideoCacheSuccess() {
                RNLogReporter.postApplyCleanupPv(0,null);
            }

            @Override
            public void clearRNBundleSuccess(List<JSBundleEntity> clearBundles) {
                RNLogReporter.postApplyCleanupPv(2,clearBundles);
            }
        });
        // 818 活动开关开启时不在后台更新新版本
        RNBundleUpdateManager.getInstance().setBackgroundUpdateNewVersion(!Switch4Festival818.isSwitchOn4Platform());

    }

    /**
     * 下载成功或失败后关键时刻发送PV
     */
    public static void postRNUpdatePv(int updateProcess, RNUpdateBundleEntity
            rnUpdateBundleEntity){
        // Sends the same process code to both the PV and the ES log with the flag true; the
        // overload below also passes custom key-value pairs.
        RNLogReporter.postRNUpdatePV(updateProcess,true,rnUpdateBundleEntity);
        RNLogReporter.postRNUpdateES(updateProcess,true,rnUpdateBundleEntity);

    }

    public static void postRNUpdatePv(int updateProcess, RNUpdateBundleEntity
            rnUpdateBundleEntity, Map<String,String> reportValues ){
        RNLogReporter.postRNUpdatePV(updateProcess,true,rnUpdateBundleEntity,reportValues);
        RNLogReporter.postRNUpdateES(updateProcess,true,rnUpdateBundleEntity,reportValues);

    }


    /**
     * Same as postRNUpdatePv but with the flag false; it is used for non-final unzip, install and
     * success events.
     */
    public static void posInternalRNUpdatePv(int updateProcess, RNUpdateBundleEntity
            rnUpdateBundleEntity){
        RNLogReporter.postRNUpdatePV(updateProcess,false,rnUpdateBundleEntity);
        RNLogReporter.postRNUpdateES(updateProcess,false,rnUpdateBundleEntity);
    }



    /** 使用通用业务库接口 **/
    static class AHRNBundleUpdateRequest implements IBundleUpdateRequest {
        /**
         * requestTime, requestData, responseJsonTxt and requestDataFrom are overwritten on each
         * call and read by requestSuccessNoFindModule, so they describe only the latest request.
         */
        public long requestTime;
        public String requestData;
        public String responseJsonTxt;
        public String requestDataFrom;// 0为正常网络请求,1为缓存数据
        @Override
        public void getRnUpdateData(final IBundleUpdateResponseListener listener) {
            // Stamped before the network call, so the module-not-found report measures from the
            // start of the request.
            requestTime = System.currentTimeMillis();
            final PluginUpdateServant mPluginUpdateServant = new PluginUpdateServant();
            mPluginUpdateServant.setForceUseHttpDNS(true);
            mPluginUpdateServant.getPluginUpdateData("6",
                    new ResponseListener<PluginUpdateResult>() {
                        @Override
                        public void onReceiveData(PluginUpdateResult data,
                                                  EDataFrom eDataFrom, Object tag) {
                            requestData = mPluginUpdateServant.requestData;
                            responseJsonTxt = mPluginUpdateServant.responseJsonTxt;
                            requestDataFrom = eDataFrom== EDataFrom.FromCache ? "1" : "0";

                            // When the list is null, the listener gets no callback for this
                            // request.
                            if (data.rnUpdateEntityList != null) {
                                List<RNUpdateBundleEntity> rnUpdateBundleEntityList = new ArrayList<RNUpdateBundleEntity>();
                                for (RnUpdateEntity rnUpdateEntity : data.rnUpdateEntityList) {
                                    // Entries with neither a patch URL nor a full URL cannot be
                                    // downloaded and are dropped.
                                    if(  TextUtils.isEmpty(rnUpdateEntity.downloadpatchurl) && TextUtils.isEmpty(rnUpdateEntity.downloadurl)){
                                        continue;
                                    }
                                    // An entry goes on when no local version is recorded or
                                    // compareIsUpdate reports the server rnversion as an update;
                                    // otherwise it is skipped as already installed.
                                    String localVersion = AHRNDirManager.getModuleVersion(rnUpdateEntity.moduleName);
                                    if (  TextUtils.isEmpty(localVersion) ||  RNUpdateBundleEntity.compareIsUpdate(localVersion, rnUpdateEntity.rnversion) ) {

                                    }else {
                                        LogUtil.d(TAG, "最新版本已经按照, 忽略此更新");
                                        continue;
                                    }
                                        boolean isload = false;
                                        // Each entry has its own try, so an exception while
                                        // building one entity is logged and only that entry is
                                        // lost; the others still reach the listener.
                                        try {
                                            isload = isLoad(rnUpdateEntity);
                                            LogUtil.d(TAG, "是否满足下载要求:" + isload + "---" + rnUpdateEntity.moduleName);
                                            if (isload) {
                                                boolean downIsPatch =false;
                                                // A patch is considered only when both the patch URL
                                                // and basemd5 are present; otherwise the full
                                                // package is used.
                                                if ( !TextUtils.isEmpty(rnUpdateEntity.downloadpatchurl) && !TextUtils.isEmpty(rnUpdateEntity.basemd5)) {
                                                    downIsPatch = true;
                                                }
                                                boolean md5Result = false;
                                                if ( downIsPatch) {
                                                    String newModuleNamePakeageFileName= AHRNDirManager.getBundleZipInfoFileName(rnUpdateEntity.moduleName,AHRNDirManager.getModuleVersion(rnUpdateEntity.moduleName));
                                                    String Local7zPath =  AHRNDirManager.getRNZipDirPath(rnUpdateEntity.moduleName)+ File.separator +  newModuleNamePakeageFileName;
                                                    // With no local zip path or no installed version,
                                                    // the built-in asset bundle's MD5 is checked against
                                                    // basemd5 instead of a file on disk.
                                                    if( CheckUtil.isEmpty(Local7zPath) || CheckUtil.isEmpty(AHRNDirManager.getModuleVersion(rnUpdateEntity.moduleName)) ) {
                                                        String md5str = RNCopyAssetsAsyncTask.getRNAssetsFileMd5(rnUpdateEntity.moduleName);
                                                        // Only the first six characters of the MD5 go to
                                                        // FileUtil.checkMd5 with basemd5; for a 32-character
                                                        // MD5, substring(0, 6) keeps characters 0 to 5.
                                                        if(!TextUtils.isEmpty(md5str)&&md5str.length()>6){
                                                            LogUtil.d(TAG, "Local7zPath:" + Local7zPath+",localversion:"+AHRNDirManager.getModuleVersion(rnUpdateEntity.moduleName));
                                                            String shortmd5 = md5str.substring(0, 6);
                                                            md5Result = FileUtil.checkMd5(shortmd5, rnUpdateEntity.basemd5);
                                                            LogUtil.d(TAG, "差量包确认逻辑, 本地未安装,  内置包MD5校验 结果:" + md5Result);
                                                        }
                                                    }else{
                                                        // Otherwise the base is the locally stored zip for
                                                        // the installed version, and its file MD5 is
                                                        // checked.
                                                        String md5str = MD5Utils.getFileMd5(new File(Local7zPath));
                                                        // A null result or one shorter than six characters
                                                        // leaves md5Result false, so the full package is used.
                                                        if (!TextUtils.isEmpty(md5str) && md5str.length() >= 6) {
                                                            String shortmd5 = md5str.substring(0, 6);
                                                            md5Result = FileUtil.checkMd5(shortmd5, rnUpdateEntity.basemd5);
                                                        }
                                                        LogUtil.d(TAG, "差量包确认逻辑, 本地已安装, 本地MD5校验 结果:" + md5Result + "  Local7zPath:" + Local7zPath+",localversion:"+AHRNDirManager.getModuleVersion(rnUpdateEntity.moduleName));
                                                    }
                                                }



                                                // A failed or skipped base check drops the patch.
                                                // For example, a patch URL with basemd5 "abc123" and
                                                // a local MD5 starting "ffffff" gives md5Result
                                                // false, so downloadurl stays the full URL.
                                                if( downIsPatch && !md5Result){
                                                    downIsPatch = false;
                                                }

                                                String downloadurl = rnUpdateEntity.downloadurl;
                                                if( downIsPatch){
                                                    downloadurl = rnUpdateEntity.downloadpatchurl;
                                                }
                                                LogUtil.d(TAG, rnUpdateEntity.moduleName + ")IsPatch?" + !TextUtils.isEmpty(rnUpdateEntity.downloadpatchurl) + ",localMd5Isright？" + md5Result);

                                                // Besides the chosen URL, the entity gets both URLs,
                                                // both sizes and the base and patch MD5s from the
                                                // server entry; isNowDownload is false for every
                                                // entity built here.
                                                RNUpdateBundleEntity rnUpdateBundleEntity = new RNUpdateBundleEntity(downloadurl, "1", rnUpdateEntity.moduleName, downIsPatch, rnUpdateEntity.md5, rnUpdateEntity.rnversion);
                                                rnUpdateBundleEntity.setDownloadFullUrl(rnUpdateEntity.downloadurl);
                                                rnUpdateBundleEntity.setDownloadPatchUrl(rnUpdateEntity.downloadpatchurl);
                                                rnUpdateBundleEntity.setPriority(rnUpdateEntity.priority);
                                                // iscommon arrives as an int, and only 1 maps to
                                                // true.
                                                rnUpdateBundleEntity.setIsCommon(rnUpdateEntity.iscommon == 1);
                                                rnUpdateBundleEntity.setDownloadFullSize(rnUpdateEntity.totalsize);
                                                rnUpdateBundleEntity.setDownloadPatchSize( rnUpdateEntity.patchsize);
                                                rnUpdateBundleEntity.setIsNowDownload(false);
                                                rnUpdateBundleEntity.setBasemd5(rnUpdateEntity.basemd5);
                                                rnUpdateBundleEntity.setPatchmd5(rnUpdateEntity.patchmd5);
                                                rnUpdateBundleEntityList.add(rnUpdateBundleEntity);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtil.d(TAG,e.getMessage());
                                        }

                                }

                                // The listener receives the filtered list, which is empty if every
                                // entry was skipped.
                                listener.onReceiveData(rnUpdateBundleEntityList);


                            }
                        }

                        // On failure, an RnAPIErrorEntity is posted on the event bus, an
                        // interface-failure PV is logged, and the error message is passed to the
                        // listener.
                        @Override
                        public void onFailure(AHError error, Object tag) {
                            // 上报接口失败
                            RnAPIErrorEntity rnAPIErrorEntity = new RnAPIErrorEntity();
                            rnAPIErrorEntity.setApiUrl("https://support.app.example/plugin-manager/dynamic/plugin/runsafev4.do");
                            // A null error gets a fixed message for the event and an empty string
                            // for the listener.
                            rnAPIErrorEntity.setErrorMsg(error==null?"rn 接口请求失败":error.errorMsg);
                            AHEventBus.getDefault().post(rnAPIErrorEntity);
                            RNLogReporter.postInterfaceFailedPv("https://support.app.example/plugin-manager/dynamic/plugin/runsafev4.do");
                            listener.onFailure(error==null?"":error.errorMsg);
                        }
                    });
        }

        /**
         * Each dependency is a name:version string, and a null or empty list passes. The name
         * appversion must equal the client version with its dots removed: appversion:1081 matches
         * client 10.8.1 but fails for 10.8.2. Any other name is looked up among installed plugins.
         */
        private boolean isLoad(RnUpdateEntity entity) {
            List<String> denpendence = entity.dependencies;
            if (denpendence == null || entity.dependencies.size() <= 0) {
                return true;
            }

            for (String str : entity.dependencies) {
                String[] strs = str.split(":");
                // Entries that do not split into exactly two parts are ignored rather than failing
                // the check.
                if (strs == null || strs.length != 2) {
                    continue;
                }
                String pageName = str.split(":")[0];
                int version = 0;
                try {
                    // Parsed through Double, so "3.0" gives 3 and "3.7" truncates to 3; an
                    // unparseable value leaves version at 0.
                    version = Double.valueOf(str.split(":")[1]).intValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtil.d(TAG,e.getMessage());
                }
                if ("appversion".equals(pageName)) {
                    int curversion = 0;
                    try {
                        // "10.8.1" becomes 1081; if the result is not a number, curversion stays
                        // 0.
                        curversion = Integer.valueOf(AHClientConfig.getInstance().getAhClientVersion().replace(".", ""));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        LogUtil.d(TAG,e.getMessage());
                    }
                    if (version != curversion) {
                        LogUtil.d(TAG, "平台成版本不符合要求:" + entity.moduleName);
                        return false;
                    }
                } else {

                    int currentversion = 0;
                    String packgename = "";
                    // If several plugins share the package name, the last one in the list sets
                    // currentversion.
                    for (ApkEntity apkEntity : PluginsInfo.getInstance().getPluginsInfo()) {
                        if (apkEntity.getPackageName().equals(pageName)) {
                            currentversion = apkEntity.getVersion();
                            packgename = apkEntity.getPackageName();
                        }
                    }

                    // A plugin that is not installed keeps currentversion at 0 and does not block
                    // the update. An installed one must meet the required version: installed 5
                    // against a requirement of 6 is rejected.
                    if (currentversion > 0 && currentversion < version) {
                        LogUtil.d(TAG, "插件版本不符合要求:" + entity.moduleName + "---packgeName:" + packgename);
                        return false;
                    }
                }
            }
            return true;
        }
    }



}
