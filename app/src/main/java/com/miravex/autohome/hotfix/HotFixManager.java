/*
 * Downloads a Tinker patch named by a server response, verifies it against the server's MD5 and
 * hands it to TinkerInstaller, and keeps the patch version and a test-mode flag for other code.
 * The single instance picks a writable patch directory when it is created, so
 * SampleApplicationContext.context must be set before the first getInstance call. fetchPatch
 * requests the metadata and then, on a new thread, runs isPatchExist, downloadPatch, checkPatch
 * and onFetchPatchFile in that order. currentVersionCode is shared state: onFetchPatchFile sets it
 * to the server MD5, and otherwise getPatchVersionCode derives it from a local patch file or
 * Tinker's info file.
 */
package com.miravex.autohome.hotfix;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.business.hotfixtest.HotfixTestManager;
import com.calbedor.commonlib.tools.EncryptionUtil;
import com.calbedor.commonlib.tools.FileUtil;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.commontools.android.HttpManager;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.commontools.java.StringUtils;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.utils.AHLogSystemUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.bean.PatchEntity;
import com.miravex.autohome.servant.PatchServant;
import com.miravex.autohome.util.AHLogReporter;
import com.miravex.autohome.util.LogUtil;
import com.miravex.autohome.util.SysUtil;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.io.IOException;
import java.util.List;

import tinker.sample.android.util.SampleApplicationContext;

public class HotFixManager {
    /**
     * PATCH_DIR and PATCH_PATH are set in init; only setPatchPathOnlyForDebug changes PATCH_PATH
     * afterwards, and it leaves PATCH_DIR as it was.
     */
    private String PATCH_DIR;
    private String PATCH_PATH;
    public static final String PACKAGE_NAME = "com.miravex.autohome";
    private static final String TAG = "Tinker." + HotFixManager.class.getSimpleName();
    private static final String VERSION_TAG = "new=";
    private static final String TINKER_INFO_FILE = "/tinker/tinker.info";

    private Context context;
    private Boolean patchApplyResult = null;
    /**
     * Holds the result of the last deletion done by cleanPatch; it stays null until cleanPatch
     * finds an existing patch file.
     */
    private Boolean cleanPatchResult = null;
    /**
     * Cached MD5 of the patch in use; while it is null or empty, getPatchVersionCode recomputes it
     * on each call.
     */
    private String currentVersionCode;
    /**
     * Defaults to false until isHotfixTest(String) is called; moveTaskToBack and saveCrash do
     * nothing while it is false.
     */
    private boolean isHotfixTest;

    /**
     * The holder class is initialised on the first call, so construction and the storage probe in
     * init run lazily, once, under the JVM's class-initialisation lock.
     */
    public static HotFixManager getInstance() {
        return LazyHolder.instance;
    }

    private static class LazyHolder {
        public final static HotFixManager instance = new HotFixManager();
    }

    private HotFixManager() {
        // Uses the context held by SampleApplicationContext rather than one passed in by a caller.
        init(SampleApplicationContext.context);
    }

    private void init(Context context) {
        this.context = context;
        // Prefers the external files directory and falls back to the internal file directory when
        // external storage is unmounted or checkWrite fails; either way the patch ends up at
        // <dir>/patch_dir/patch.jar.
        PATCH_DIR = StorageUtils.getExternalFileDirectory(context) + File.separator + "patch_dir";
        // checkWrite creates the directory as a side effect and leaves its test.txt behind when it
        // succeeds.
        if (!StorageUtils.isExternalStorageMounted() || !checkWrite(PATCH_DIR)) {
            PATCH_DIR = StorageUtils.getFileDirectory(context) + File.separator + "patch_dir";
        }
        PATCH_PATH = PATCH_DIR + File.separator + "patch.jar";
        LogUtil.i(TAG, "Use PATCH_PATH:" + PATCH_PATH
                + ";  getSdCardRootPath():" + StorageUtils.getSdCardRootPath() + "; isExternalStorageWritable:" + SysUtil.isExternalStorageWritable());
    }

    /**
     * The mkdirs result is ignored, because a missing directory shows up as createNewFile failing.
     * An existing test.txt is deleted first, since createNewFile returns false for a file that
     * already exists and would then report a writable directory as unwritable. An IOException also
     * gives false.
     */
    public static boolean checkWrite(String filePath) {
        boolean isWritable = false;
        File file;
        try {
            file = new File(filePath);
            file.mkdirs();
            file = new File(filePath, "test.txt");
            if (file.exists()) {
                file.delete();
            }
            isWritable = file.createNewFile();
            LogUtil.i(TAG, "checkWriteSd: " + filePath + "; result:" + isWritable);
        } catch (IOException ex) {
            ex.printStackTrace();
            isWritable = false;
            LogUtil.e(TAG, "checkWriteSd Failed: " + filePath);
        }
        return isWritable;
    }

    public boolean isUnvlidDevices() {
        // Exact, case-sensitive match on the device model string; fetchPatch consults it only
        // below Android Q.
        return "ONEPLUS A5000".equals(DeviceHelper.getDeviceMode());
    }

    public void fetchPatch(final PatchDownloadListener listener) {

        // API 30 and above returns without calling the listener. API 29 continues whatever the
        // device model. Below 29, the model check can stop the fetch. For example, API 28 on the
        // listed model returns, while API 29 on it goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.e(TAG, "Don't support Android 11");
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            LogUtil.i(TAG, "[2019-12-20]Begin support Android Q");
        } else if (isUnvlidDevices()) {
            LogUtil.e(TAG, "Sorry, Tinker don't support this Device: " + DeviceHelper.getDeviceMode());
            return;
        }

        final PatchServant servant = new PatchServant();
        servant.setForceUseHttpDNS(true);
        servant.requestPatch(new ResponseListener<PatchEntity>() {
            @Override
            public void onReceiveData(final PatchEntity patchEntity, EDataFrom eDataFrom, Object requestTag) {

                // The data callback moves to a new thread because the download and the MD5 hashing
                // block. The listener therefore runs on that thread here, but onFailure calls it
                // on whatever thread delivers the error. Each branch below ends with one listener
                // call.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        LogUtil.e(TAG, "onReceiveData-->" + patchEntity);
                        // A null entity is treated the same as a failed request and is reported as
                        // such.
                        if (patchEntity != null) {
                            if (!patchEntity.isValidData()) {
                                AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_DATA_INVALID, "Request patch data invalid, patch=" + patchEntity.toString());
                                listener.onFailed(PATCH_PATH, "Request patch data invalid");
                                return;
                            }

                            // An empty URL means no patch is offered, so any patch.jar left from
                            // earlier is deleted before failing.
                            if (TextUtils.isEmpty(patchEntity.getUrl())) {
                                cleanPatch();
                                listener.onFailed(PATCH_PATH, "Request patch sucess but url empty");
                                return;
                            }
                            AHLogReporter.reportTinkerHotfixNormalLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_DATA_VALID, "Request patch sucess and data valid, patch=" + patchEntity.toString());
                            // If isPatchExist says this MD5 is already loaded or already on disk,
                            // nothing is downloaded and the listener gets onFailed with the "same"
                            // message.
                            if (!isPatchExist(patchEntity.getMd5())) { //第一个检查判断逻辑：检查md5
                                // Recreates PATCH_DIR in case it was removed after init, because
                                // the download writes into it.
                                if (!FileUtil.isFileExist(context, PATCH_DIR)) {
                                    new File(PATCH_DIR).mkdirs();
                                }
                                LogUtil.i(TAG, "fetch patch jar: " + patchEntity.getUrl());
                                boolean downloadResult = downloadPatch(patchEntity.getUrl());
                                if (downloadResult) { //第二个检查判断逻辑：检查MD5
                                    PatchCoverReporter.report(PatchCoverReporter.LONG_TYPE_DOWNLOAD_SUCCESS, patchEntity.getMd5());
                                    // The second check hashes the downloaded bytes. On a mismatch
                                    // the file is deleted so that a corrupt patch.jar is not left
                                    // at PATCH_PATH.
                                    if (!checkPatch(patchEntity.getMd5())) {
                                        cleanPatch();
                                        AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_DOWNLOAD_MD5_MISMATCH, "Download patch sucess but MD5 mismatch, patch=" + patchEntity.toString());
                                        listener.onFailed(PATCH_PATH, "Download patch sucess but MD5 mismatch");
                                    } else {
                                        AHLogReporter.reportTinkerHotfixNormalLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_DOWNLOAD_SUCCESS, "Download patch sucess, patch=" + patchEntity.toString());
                                        // Runs before onSucceed, so currentVersionCode already
                                        // holds the new MD5 and Tinker already has the file when
                                        // the listener is called.
                                        onFetchPatchFile(patchEntity, PATCH_PATH);
                                        listener.onSucceed(PATCH_PATH);
                                        LogUtil.i(TAG, "fetch patch jar succeed");
                                    }
                                } else {
                                    PatchCoverReporter.report(PatchCoverReporter.LONG_TYPE_DOWNLOAD_ERROR, patchEntity.getMd5());
                                    AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_DOWNLOAD_FAILED, "Download patch failed, patch=" + patchEntity.toString());
                                    listener.onFailed(PATCH_PATH, "Download patch failed");
                                    LogUtil.w(TAG, "fetch patch jar Failed!!!");
                                }
                            } else {
                                LogUtil.v(TAG, "patch MD5 are the same, MD5 = " + patchEntity.getMd5());
                                listener.onFailed(PATCH_PATH, "patch MD5 are the same, MD5 = " + patchEntity.getMd5());
                            }
                        } else {
                            LogUtil.i(TAG, "request patch info failed!");
                            listener.onFailed(PATCH_PATH, "request patch info failed!");
                            AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_REQUEST_FAILED, "request patch info failed!");
                        }


                    }
                }).start();
            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                super.onFailure(ahError, requestTag);
                // Request-level failures pass the server error text to the listener and also
                // report it.
                listener.onFailed(PATCH_PATH, ahError.errorMsg);
                AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_REQUEST_FAILED, "errorMsg: " + ahError.errorMsg);
            }
        });
    }

    /**
     * 执行下载
     */
    private boolean downloadPatch(String url) {
        // The old patch.jar is deleted first so that a failed download cannot leave a previous
        // file at PATCH_PATH for checkPatch to verify. Success means only that httpDownload
        // returned a non-null File; the listener callbacks just log.
        FileUtils.deleteFile(PATCH_PATH);
        File file = HttpManager.httpDownload(url, PATCH_PATH, new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String saveFileName, int progress, float dowanloadSize, float totalSize) {
                LogUtil.v(TAG, "downloadFile， onProgress-->" + progress);
            }

            @Override
            public void onSucceed(String saveFileName) {
                LogUtil.i(TAG, "downloadFile， onSucceed-->" + saveFileName);
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                LogUtil.w(TAG, "downloadFile， onFailed-->" + errorMsg + "; errCode-->" + errorCode);
            }
        });
        return file != null;
    }

    public String getPatchDir() {
        return PATCH_DIR;
    }

    /**
     * 将回调的文件作为补丁包
     *
     * @param entity
     * @param patchPath
     */
    private void onFetchPatchFile(PatchEntity entity, String patchPath) {
        LogUtil.i(TAG, "onFetchPatchFile: " + patchPath);
        // The server MD5 becomes the version code before Tinker is handed the file.
        setPatchVersionCode(entity.getMd5());
        TinkerInstaller.onReceiveUpgradePatch(SampleApplicationContext.context, patchPath);
    }

    /**
     * 清理补丁
     */
    private void cleanPatch() {
        // When no file exists, nothing is deleted and cleanPatchResult keeps its old value.
        if (new File(PATCH_PATH).exists()) {
            //通过删除的方式去清理
            cleanPatchResult = FileUtil.deleteFile(PATCH_PATH);
            LogUtil.i(TAG, "clean patch result: " + cleanPatchResult);
        }
    }

    /**
     * 清理补丁
     */
    private void cleanPatchAndSendLog() {
        if (new File(PATCH_PATH).exists()) {
            //通过删除的方式去清理
            boolean result = FileUtil.deleteFile(PATCH_PATH);
            LogUtil.i(TAG, "clean patch result: " + result);
        }
    }

    /**
     * 检查补丁是否存在
     *
     * @param md5
     * @return
     */
    private boolean isPatchExist(String md5) {
        LogUtil.d(TAG, "isPatchExist-->" + md5);
        boolean result;
        // A null MD5 counts as already present, so fetchPatch skips the download.
        if (md5 == null) {
            result = true;
        } else {
            LogUtil.d(TAG, "MD5 remote=" + md5 + ", TinkerPatchVersion=" + getTinkerPatchVersion());
            // A case-insensitive match with the version Tinker has loaded means the patch is
            // already applied. Otherwise the MD5 of the local patch.jar is checked, so a file that
            // was downloaded but not yet loaded also counts as present.
            if (md5.equalsIgnoreCase(getTinkerPatchVersion())) {
                result = true;
            } else {
                result = checkPatch(md5);
            }
        }
        return result;
    }

    /**
     * 根据MD5校验文件是否完整
     *
     * @param md5
     * @return
     */
    private boolean checkPatch(String md5) {
        // Returns false for an empty MD5 or a missing file. An IOException leaves md5File null,
        // and equalsIgnoreCase(null) is then false. Only the remote value is trimmed, so " AB12 "
        // matches a local "ab12".
        if (!TextUtils.isEmpty(md5) && new File(PATCH_PATH).exists()) {
            String md5File = null;
            try {
                md5File = EncryptionUtil.getFileMD5String(new File(PATCH_PATH));
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, "MD5 remote=" + md5 + ", local=" + md5File);
            return md5.trim().equalsIgnoreCase(md5File);
        } else {
            return false;
        }
    }

    /**
     * 获取tinker补丁的版本
     *
     * @return
     */
    private String getTinkerPatchVersion() {
        return Tinker.with(SampleApplicationContext.context).getTinkerLoadResultIfPresent().currentVersion;
    }

    /**
     * 设置补丁版本号:md5
     */
    private void setPatchVersionCode(String patchVersionCode) {
        currentVersionCode = patchVersionCode;
    }

    /**
     * 获取补丁版本号
     */
    public String getPatchVersionCode() {
        // The lookup order is PATCH_PATH, then patch_signed_7zip.apk at the external storage root,
        // then Tinker's info file. An empty result from the info file leaves the cache empty, so
        // the next call tries again. An IOException leaves the cache unchanged, which may be null.
        if (TextUtils.isEmpty(currentVersionCode)) {
            String patchMd5 = null;
            try {
                File patchFile = new File(PATCH_PATH);
                if (!patchFile.exists()) {
                    patchFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/patch_signed_7zip.apk");
                }
                if (patchFile.exists()) {
                    patchMd5 = EncryptionUtil.getFileMD5String(patchFile);
                    currentVersionCode = patchMd5;
                    LogUtil.i(TAG, "Calc PatchFile Md5-->" + currentVersionCode + "; patchPath-->" + patchFile.getPath());
                } else {
                    LogUtil.w(TAG, "Sorry patchFile don't exist-->" + PATCH_PATH);
                    currentVersionCode = getPatchVersionFromTinkerCache();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "Calc PatchFile Md5 failed: " + e.getMessage());
            }
        }
        return currentVersionCode;
    }

    private String getPatchVersionFromTinkerCache() {
        List<String> lines;
        try {
            // Any read failure, including a missing info file, yields "" instead of an exception.
            lines = org.apache.commons.io.FileUtils.readLines(getTinkerInfoFile().getAbsoluteFile());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        if (CollectionUtils.isEmpty(lines)) {
            return "";
        }

        String md5 = "";
        // The first line containing VERSION_TAG wins. If no line contains it, the result is "".
        for (String line : lines) {
            if (line.contains(VERSION_TAG)) {
                // 4 is the length of VERSION_TAG, so for a line that starts with it, such as
                // new=ab12, the cut leaves ab12.
                final int index = 4;
                md5 = StringUtils.subString(line, index, line.length());
                break;
            }
        }
        return md5;
    }

    private File getTinkerInfoFile() {
        File exDir = StorageUtils.getFileDirectory(MyApplication.getContext());
        // Builds the path from the parent of the directory StorageUtils returns for the
        // application context, with /tinker/tinker.info appended.
        File tinkerFile = new File(exDir.getParent() + TINKER_INFO_FILE);
        return tinkerFile;
    }

    public void setPatchPathOnlyForDebug(String patchPath) {
        // Only PATCH_PATH changes. fetchPatch still runs mkdirs on PATCH_DIR, so the folder of the
        // new path must already exist.
        PATCH_PATH = patchPath;
    }

    public void isHotfixTest(String isHotfix) {
        // True only for a non-empty value starting with "0801-": "0801-abc" gives true, while
        // "0801abc", "" and null give false. Each call overwrites the previous value.
        boolean hotfixTest = !TextUtils.isEmpty(isHotfix) && isHotfix.startsWith("0801-"); //判断首位是否是0801

        LogUtil.i(HotfixTestManager.TAG, "setHotfixTest = " + hotfixTest + " " + isHotfix);
        this.isHotfixTest = hotfixTest;
    }

    /**
     * 是否热补丁测试回归状态
     *
     * @return boolean
     */
    public boolean isHotfixTest() {
        LogUtil.i(HotfixTestManager.TAG, "isHotfixTest = " + isHotfixTest);
        return isHotfixTest;
    }

    /**
     * 回退
     *
     * @param activity
     * @param nonRoot
     */
    public void moveTaskToBack(Activity activity, final boolean nonRoot) {
        // Outside test mode the call does nothing.
        if (isHotfixTest()) {
            activity.moveTaskToBack(nonRoot);
            LogUtil.i(HotfixTestManager.TAG, "moveTaskToBack -> " + nonRoot);
        }
    }

    /**
     * 记录热补丁崩溃信息
     *
     * @param throwable
     */
    public synchronized void saveCrash(Throwable throwable) {
        // Synchronized so that concurrent crashes report one at a time. Only in test mode is the
        // full stack trace text sent under the two fixed log codes.
        if (isHotfixTest()) {
            LogUtil.i(HotfixTestManager.TAG, "saveCrash");
            AHLogSystemUtil.reportAHSystemLog(138500,
                    138613, Log.getStackTraceString(throwable));
        }
    }

}
