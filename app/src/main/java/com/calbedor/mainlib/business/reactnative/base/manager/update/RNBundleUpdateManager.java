/*
 * Downloads React Native bundle archives for modules, verifies them, and installs them as the
 * module's new version. Update lists from saveBundleEntity are held in memory until
 * startUpdateBundle sets the start flag; after that they go straight to updateBundle. Each
 * downloaded archive takes one of two paths. A full archive is checked at once. A patch is first
 * merged against the installed archive, and if the merge fails it is downloaded again as a full
 * archive. Verified archives are copied into a versioned folder, un-7zipped and recorded as the
 * module's version, and each outcome is reported by a numeric code.
 */
package com.calbedor.mainlib.business.reactnative.base.manager.update;

import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.ahrnlibv2.util.BSPatchCallback;
import com.calbedor.ahrnlibv2.util.BSPatchUtil;
import com.calbedor.ahrnlibv2.util.RSAUtil;
import com.calbedor.ahrnlibv2.util.Un7ZipCallback;
import com.calbedor.ahrnlibv2.util.Un7ZipUtil;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.reactnative.base.constant.UpdateType;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNBundleManager;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNDirManager;
import com.calbedor.mainlib.business.reactnative.base.util.RNLogReporter;
import com.calbedor.mainlib.business.reactnative.entity.RNUpdateBundleEntity;
import com.calbedor.mainlib.business.reactnative.utils.AHRNDataProviderHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相关更新检测
 */

public class RNBundleUpdateManager {

    /**
     * Lazily created singleton, built under the class lock with a second null check so only one
     * thread creates it.
     */
    private static RNBundleUpdateManager mInstance;
    /**
     * Updates received before startUpdateBundle runs; null until the first such save.
     */
    List<RNUpdateBundleEntity> mRNBundleZipInfoList;
    /**
     * Set once by startUpdateBundle and never cleared here, so every later save goes straight to
     * updateBundle.
     */
    boolean isStartBundleUpdate = false;

    private RNBundleUpdateManager() {
    }

    public static RNBundleUpdateManager getInstance() {
        if (mInstance == null) {
            synchronized (RNBundleUpdateManager.class) {
                if (mInstance == null) {
                    mInstance = new RNBundleUpdateManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Sets the flag first, then drains the buffer. The list is nulled afterwards so its entries
     * are not downloaded a second time.
     */
    public void startUpdateBundle() {
        LogUtil.d("RnUpdate", "startUpdateBundle");
        isStartBundleUpdate = true;
        if (mRNBundleZipInfoList != null && mRNBundleZipInfoList.size() > 0) {
            updateBundle(mRNBundleZipInfoList);
            mRNBundleZipInfoList = null;
        }
    }

    /**
     * A null list is ignored. Before start, lists pile up with no de-duplication, so saving module
     * A twice queues A twice.
     */
    public void saveBundleEntity(List<RNUpdateBundleEntity> rnBundleZipInfoList) {
        if (rnBundleZipInfoList != null) {
            LogUtil.d("RnUpdate", "saveBundleEntity");
            if (isStartBundleUpdate) {
                updateBundle(rnBundleZipInfoList);
            } else {
                if (mRNBundleZipInfoList == null) {
                    mRNBundleZipInfoList = new ArrayList<>();
                }
                mRNBundleZipInfoList.addAll(rnBundleZipInfoList);
            }
        }
    }


    /**
     * Does nothing unless the bundle manager allows downloads. Otherwise it marks every listed
     * module as a forced update, then starts one download manager for the whole list. An empty
     * list is skipped.
     */
    public void updateBundle(List<RNUpdateBundleEntity> rnBundleZipInfoList) {
        LogUtil.d("RnUpdate", "updateBundle");
        if (!AHRNBundleManager.getInstance().isAllowDownLoad()) {
            LogUtil.d("RnUpdate", "isAllowDownLoad:false");
            return;
        }
        if (rnBundleZipInfoList != null && rnBundleZipInfoList.size() > 0) {
            for (RNUpdateBundleEntity rnUpdateBundleEntity : rnBundleZipInfoList) {
                AHRNBundleManager.getInstance().updateForceUpdate(rnUpdateBundleEntity.getModule(), UpdateType.FORCE);
            }
            // The callback captures this manager, so a failed patch can fall back to a full
            // download on the same instance.
            RNBundleDownloadManager rnBundleZipDownloadManage = new RNBundleDownloadManager(PluginContext.getInstance().getContext());
            //设置监听
            rnBundleZipDownloadManage.setBundleLoadCallback(new RNBundleDownloadManager.BundleLoadCallback() {

                @Override
                public void onSuccess(final RNUpdateBundleEntity bundleInfo, final String filePath) {
                    try {
                        LogUtil.d("RnUpdate", "压缩包下载成功:" + bundleInfo.getModule());
                        if (bundleInfo.isPatch()) {
                            // The merged archive goes beside the downloaded patch: "/x/a.7z"
                            // becomes "/x/a.7znew". The old archive is found from the module's
                            // currently installed version, e.g. module "home" at version 3 gives
                            // "home&-V3.7z".
                            final String newFilePath = filePath + "new";
                            final String oldFilePath = AHRNDirManager.getRNZipDirPath(bundleInfo.getModule()) + File.separator + getBundleZipInfoFileName(bundleInfo.getModule(), AHRNDirManager.getModuleVersion(bundleInfo.getModule()));
                            // Merges the downloaded diff in filePath onto the old archive,
                            // producing newFilePath. Outcomes arrive through the callback.
                            BSPatchUtil.patch(oldFilePath, newFilePath, filePath, new BSPatchCallback() {
                                @Override
                                public void onSuccess() {
                                    LogUtil.d("RnUpdate", "差分包合并成功:" + bundleInfo.getModule());
                                    try {
                                        File tempFile = new File(filePath);
                                        // The diff is no longer needed once merged; only the
                                        // merged archive is verified and installed.
                                        tempFile.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    checkBundleZipFileMd5(bundleInfo, newFilePath);
                                }

                                @Override
                                public void onError(int errorCode) {
                                    try {
                                        // The diff is removed on failure too, before any
                                        // full-archive retry.
                                        File tempFile = new File(filePath);
                                        tempFile.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    LogUtil.d("RnUpdate", "差分包合并失败:" + bundleInfo.getModule() + "---oldFilePath:" + oldFilePath + "---filePath:" + filePath);
                                    postRNUpdatePv(147003, bundleInfo);

                                    // Falls back only when a full URL exists. Clearing the patch
                                    // flag sends the re-download down the full-archive branch, so
                                    // a second merge failure cannot loop. With no full URL, this
                                    // module is not updated.
                                    if (bundleInfo.isPatch() && !TextUtils.isEmpty(bundleInfo.getDownloadFullUrl())) {
                                        bundleInfo.setPatch(false);
                                        bundleInfo.setDownLoadUrl(bundleInfo.getDownloadFullUrl());
                                        rnBundleZipDownloadManage.startDownBundle(bundleInfo);
                                    }


                                }
                            });
                        } else {
                            // A full archive skips merging and is verified as downloaded.
                            checkBundleZipFileMd5(bundleInfo, filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 *
                 * @param errorType 类型  2：取消下载，其它：下载失败
                 */
                @Override
                public void onError(RNUpdateBundleEntity bundleInfo, int errorType, String errorMsg) {
                    // A cancelled download (type 2) is logged but not reported; any other type
                    // reports a patch or full-archive code.
                    if (errorType != 2) {
                        if (bundleInfo.isPatch()) {//如果是差分包
                            //差分包下载失败埋点

                            LogUtil.d("RnUpdate", "差分包插件下载失败:" + bundleInfo.getModule() + "---errorMsg:" + errorMsg);
                            postRNUpdatePv(147002, bundleInfo);
                        } else {
                            //如果是全量包
                            //全量包下载失败埋点
                            postRNUpdatePv(147001, bundleInfo);
                            LogUtil.d("RnUpdate", "全量包插件下载失败:" + bundleInfo.getModule() + "---errorMsg:" + errorMsg);
                        }
                    } else {
                        //取消导致插件下载失败
                        LogUtil.d("RnUpdate", "用户取消导致插件下载失败:" + bundleInfo.getModule() + "---errorMsg:" + errorMsg);
                    }


                }
            });
            // Every entity is passed in one call as an array sized to the list.
            rnBundleZipDownloadManage.startDownBundle(rnBundleZipInfoList.toArray(new RNUpdateBundleEntity[rnBundleZipInfoList.size()]));
        }
    }

    /**
     * Sends the same code and bundle to both reporting calls, each with the flag true.
     */
    public static void postRNUpdatePv(int rnLogType, RNUpdateBundleEntity bundleInfo) {
        RNLogReporter.postRNUpdatePV(rnLogType, true, bundleInfo);
        RNLogReporter.postRNUpdateES(rnLogType, true, bundleInfo);
    }

    /**
     * The expected hash is not stored in plain form; it is recovered with the embedded public key
     * and compared with the file's own MD5. Any exception anywhere is only printed, and nothing is
     * reported for it.
     */
    private void checkBundleZipFileMd5(RNUpdateBundleEntity bundleInfo, String filePath) {
        /*下载完成，进行安装
         */
        try {
            String accessData = RSAUtil.decodeWithPub(PUB_PUBLIC_KEY, bundleInfo.getMd5());
            //进行md5校验
            //获取文件的md5
            String fileMd5 = getFileMd5(new File(filePath));
            if (checkMd5(fileMd5, accessData)) {
                LogUtil.d("RnUpdate", "MD5校验成功:" + bundleInfo.getModule() + "---filePath:" + filePath);
                /*将对应的文件copy到zipBundle下面
                 */
                String newBundleZipZipPath = AHRNDirManager.getRNZipDirPath(bundleInfo.getModule(), bundleInfo.getRnVersion());
                File newBundleZipPathFile = new File(newBundleZipZipPath);
                if (!newBundleZipPathFile.exists()) {
                    newBundleZipPathFile.mkdirs();
                }
                String newBundleZipName = newBundleZipZipPath + File.separator + getBundleZipInfoFileName(bundleInfo.getModule(), bundleInfo.getRnVersion());
                try {
                    // If the copy throws, the source is not deleted and no unzip starts. The catch
                    // below only prints the error.
                    FileUtils.copyFile(filePath, newBundleZipName);
                    try {
                        File tempFile = new File(filePath);
                        tempFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    /*
                    进行解压文件
                     */
                    String unZipFilePath = AHRNDirManager.getRNUNZipDirPath(bundleInfo.getModule(), bundleInfo.getRnVersion());
                    // Unzips into the new version's folder; install continues in the unzip
                    // callback.
                    un7ZipFile(bundleInfo, newBundleZipName, unZipFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //md5校验错误
                //md5校验失败埋点

                postRNUpdatePv(147004, bundleInfo);

                LogUtil.d("RnUpdate", "MD5校验失败:" + bundleInfo.getModule() + "---md5:" + accessData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unzips asynchronously. Start and progress events are ignored, so only success or failure
     * moves the install on.
     */
    private void un7ZipFile(final RNUpdateBundleEntity bundleInfo, final String filePath, final String destPath) {
        Un7ZipUtil.un7ZipFile(filePath, destPath, new Un7ZipCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String filepath, long surplus) {

            }

            @Override
            public void onSuccess() {

                LogUtil.d("RnUpdate", "解压文件成功:" + bundleInfo.getModule() + "文件地址:" + destPath);
                try {
                    /*改变rn模块对应版本信息
                     */
                    boolean installResult = AHRNDirManager.addOrUpdateConfig(bundleInfo.getModule(), bundleInfo.getRnVersion());
                    if (installResult) {
                        //安装完成
                        String configFilePath = AHRNDirManager.getRNUNZipDirPath(bundleInfo.getModule()) + File.separator + "dataprovider" + File.separator + "dataprovider.config";
                        AHRNDataProviderHelper.install(AHBaseApplication.getContext(), bundleInfo.getModule(), bundleInfo.getRnVersion(), configFilePath);
                    } else {
                        LogUtil.d("RnUpdate", "版本配置更新失败:" + bundleInfo.getModule());
                        postRNUpdatePv(147006, bundleInfo);
                        return;
                    }
                    /**
                     * 如果是强制更新的bundle，发送通知让对应组件重新加载
                     */
                    if ("1".equals(bundleInfo.getUpdatetype())) {

                        Intent intent = new Intent();
                        intent.setAction("ACTION_FORCE_RELOAD_RN");
                        intent.putExtra("KEY_FORCE_RELOAD_MODULE", bundleInfo.getModule());
                        AHBaseApplication.getContext().sendBroadcast(intent);
                    }
                    //成功之后进行上报服务器
                    postRNUpdatePv(147007, bundleInfo);
                } catch (Exception e) {
                    //解压安装失败埋点
                    postRNUpdatePv(147006, bundleInfo);

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                //解压失败操作
                //解压失败埋点
                postRNUpdatePv(147005, bundleInfo);

                LogUtil.d("RnUpdate", "解压文件失败:" + bundleInfo.getModule());

            }
        });
    }

    /**
     * A read failure is printed and yields an empty string rather than null.
     */
    public String getFileMd5(File file) {
        String fileMD5String = "";
        try {
            fileMD5String = MD5Utils.getFileMD5String(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileMD5String;

    }

    /**
     * Compares case-insensitively, so "AB12" matches "ab12". A null file hash is always a
     * mismatch.
     */
    public boolean checkMd5(String fileMd5, String md5) {
        if (fileMd5 == null) {
            return false;
        } else {
            return fileMd5.equalsIgnoreCase(md5);
        }
    }

    /**
     * Joins module, "&-V", version and ".7z": ("home", "3") gives "home&-V3.7z".
     */
    public String getBundleZipInfoFileName(String mudleName, String version) {
        return mudleName + "&-V" + version + ".7z";//压缩包文件名
    }

    /**
     * Public key passed to RSAUtil.decodeWithPub to recover each bundle's expected MD5.
     */
    public static final String PUB_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptl1maS5MhSEpGpyNI7JcbdZXxQo/9I1r/v1vktyZ/1EPuJWj0c5Gr/NaWisEbLlhd8WEC/WuBfL1o6ROOt2ciioGoLO5u5ZlLMXYLdHfAGRMgGF3jadDbxaYyw4pS/10je81stevzY7T/Erl5/M3r7gxvTfylunJ2Ed9zM1BTvpiG3oNJuYAsk/J05LeSQvkreHvpZ1nTZwy70pqOrCtU5ws6puj8SA0cKJ1R754nzfeavpFlOf9br+eiW8939X75RaiofcG3RWXs1a7M/O53Y6F2fD1H56JBFrrxGEmMj6riQ4V2Gkfk2iIW0nWU4Zy1c5EXNJ2W3oU6FY0hiJ7QIDAQAB";
}
