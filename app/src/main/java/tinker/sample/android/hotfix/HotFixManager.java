/*
 * Downloads a hot-fix patch file, checks its MD5 and hands it to Tinker for installation. A single
 * instance, built on the first getInstance call, picks a writable patch directory once and keeps
 * PATCH_DIR and PATCH_PATH for every later step. fetchPatch asks the request callback registered
 * on Hotfix for patch data. On a background thread it skips a patch whose MD5 matches the loaded
 * Tinker version or the local file; otherwise it downloads to PATCH_PATH, verifies the MD5 and
 * calls onFetchPatchFile, reporting each outcome to the listener and the log reporter. It also
 * keeps the current patch MD5 and a test flag that gates moveTaskToBack.
 */
package tinker.sample.android.hotfix;

import com.miravex.autohome.bean.PatchEntity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.calbedor.commontools.java.CollectionUtils;
import tinker.sample.android.util.DeviceHelper;
import com.calbedor.commonlib.tools.EncryptionUtil;
import tinker.sample.android.util.FileUtils;
import tinker.sample.android.util.Hotfix;
import tinker.sample.android.util.HttpDownloader;
import tinker.sample.android.util.HttpManager;
import tinker.sample.android.util.LogUtil;
import tinker.sample.android.util.SampleApplicationContext;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.StringUtils;
import tinker.sample.android.util.SysUtil;

public class HotFixManager {
    /**
     * Appended to the parent path of StorageUtils.getFileDirectory, so it names tinker/patch.info
     * one level above that directory.
     */
    private static final String TINKER_INFO_FILE = "/tinker/patch.info";

    /**
     * Marker searched for in each patch.info line; its length, 4, is the start index used to cut
     * the version out of the matching line.
     */
    private static final String VERSION_TAG = "new=";
    public static final String PACKAGE_NAME = "com.miravex.autohome";
    private static final String TAG = "Tinker." + HotFixManager.class.getSimpleName();

    /**
     * 补丁路径：
     * 1）外部存储目录下的 patch_dir（可写时）
     * 2）否则使用内部 files 目录下的 patch_dir
     */
    private String PATCH_DIR;
    /**
     * After init this is PATCH_DIR plus patch.jar, unless setPatchPathOnlyForDebug replaces it;
     * the download, the MD5 checks and the cleanup all work on this one file.
     */
    private String PATCH_PATH;

    private Context context;
    private Boolean patchApplyResult = null;
    private Boolean cleanPatchResult = null;
    /**
     * Cache for getPatchVersionCode: set to the remote MD5 once a downloaded patch passes its
     * check, otherwise filled lazily from a file MD5 or the Tinker info file.
     */
    private String currentVersionCode;
    private boolean isHotfixTest;

    /**
     * Holder idiom: the JVM initialises this class, and so builds the single instance, on the
     * first getInstance call, and class initialisation is thread-safe, so no locking is needed.
     */
    private static class LazyHolder {
        public static final HotFixManager instance = new HotFixManager();
    }

    /**
     * Reads SampleApplicationContext.context, so that static must be set before the first
     * getInstance call, since the paths are fixed here once.
     */
    private HotFixManager() {
        init(SampleApplicationContext.context);
    }

    public static HotFixManager getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Uses the external files directory when storage is mounted and a probe file can be created
     * there, else the internal files directory. The || short-circuits, so the write probe runs
     * only when external storage is mounted.
     */
    private void init(Context context) {
        this.context = context;
        PATCH_DIR = StorageUtils.getExternalFileDirectory(context) + File.separator + "patch_dir";
        if (!StorageUtils.isExternalStorageMounted() || !checkWrite(PATCH_DIR)) {
            PATCH_DIR = StorageUtils.getFileDirectory(context) + File.separator + "patch_dir";
        }
        PATCH_PATH = PATCH_DIR + File.separator + "patch.jar";
        LogUtil.i(TAG, "Use PATCH_PATH:" + PATCH_PATH + ";  getSdCardRootPath():" + StorageUtils.getSdCardRootPath() + "; isExternalStorageWritable:" + SysUtil.isExternalStorageWritable());
    }

    /**
     * Creates the directory tree, removes any old test.txt so createNewFile can only return true
     * for a fresh file, then creates it; true means a file was created. The probe file stays in
     * place, and an IOException yields false.
     */
    public static boolean checkWrite(final String path) {
        try {
            new File(path).mkdirs();
            File folderPath = new File(path, "test.txt");
            if (folderPath.exists()) {
                folderPath.delete();
            }
            boolean result = folderPath.createNewFile();
            LogUtil.i(TAG, "checkWriteSd: " + path + "; result:" + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "checkWriteSd Failed: " + path);
            return false;
        }
    }

    /**
     * True only for one device model string; fetchPatch refuses to run on it except on API 29.
     */
    public boolean isUnvlidDevices() {
        return "ONEPLUS A5000".equals(DeviceHelper.getDeviceMode());
    }


    /**
     * Nothing happens and the listener is never called on API 31 and above, on the excluded device
     * (unless on API 29), or when no request callback is registered with Hotfix. Each path through
     * the callbacks below calls the listener once, through onSucceed or onFailed, always passing
     * PATCH_PATH.
     */
    public void fetchPatch(final PatchDownloadListener listener) {
        if(Build.VERSION.SDK_INT >= 31) {
            Log.e(TAG, "Don't support Android 12");
            return;
        }
        // API 29 skips the device exclusion below; on other levels under 31 the excluded model
        // returns here without calling the listener.
        if (Build.VERSION.SDK_INT == 29) {
            LogUtil.i(TAG, "[2019-12-20]Begin support Android Q");
        }
        else if (isUnvlidDevices()) {
            LogUtil.e(TAG, "Sorry, Tinker don't support this Device: " + DeviceHelper.getDeviceMode());
            return;
        }
        if (Hotfix.getPatchNatRequestCallback() != null) {
            final Hotfix.PatchNatRequestCallback callback = new Hotfix.PatchNatRequestCallback() {
                @Override
                public void onReceiveData(final PatchEntity entity) {
                    // The check, the download and the MD5 hash run on a new thread, so the
                    // listener is called from that thread, not from the thread delivering the
                    // data.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG, "onReceiveData-->" + entity);
                            if (entity != null) {
                                if (!entity.isValidData()) {
                                    AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_DATA_INVALID, "Request patch data invalid, patch=" + entity.toString());
                                    listener.onFailed(PATCH_PATH, "Request patch data invalid");
                                    return;
                                }
                                // An empty URL is handled in the else branch by deleting any local
                                // patch file and reporting failure.
                                if (!TextUtils.isEmpty(entity.getUrl())) {
                                    // 请求成功并且请求到更新数据并且有下载地址和md5，就向服务器报告
                                    AHLogReporter.reportTinkerHotfixNormalLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_DATA_VALID, "Request patch sucess and data valid, patch=" + entity.toString());
                                    // isPatchExist treats the patch as present when the remote MD5
                                    // is null, equals the currently loaded Tinker version, or
                                    // equals the MD5 of the file already at PATCH_PATH; in each
                                    // case nothing is downloaded.
                                    if (!isPatchExist(entity.getMd5())) {
                                        if (!FileUtils.isFileExist(PATCH_DIR)) {
                                            new File(PATCH_DIR).mkdirs();
                                        }
                                        LogUtil.i(TAG, "fetch patch jar: " + entity.getUrl());
                                        // downloadPatch clears PATCH_PATH before fetching, so the
                                        // MD5 check below only ever sees the newly downloaded
                                        // file.
                                        if (downloadPatch(entity.getUrl())) {
                                            // 下载补丁文件成功后，确认MD5是否一致，不一致就删除
                                            PatchCoverReporter.report(PatchCoverReporter.LONG_TYPE_DOWNLOAD_SUCCESS, entity.getMd5());
                                            // 补丁md5 和 下载补丁文件md5 不一致，就删除
                                            if (!checkPatch(entity.getMd5())) {
                                                // A mismatch, or a hashing failure that leaves the
                                                // local MD5 null inside checkPatch, deletes the file
                                                // so the next fetch starts over.
                                                cleanPatch();
                                                AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_DOWNLOAD_MD5_MISMATCH, "Download patch sucess but MD5 mismatch, patch=" + entity.toString());
                                                listener.onFailed(PATCH_PATH, "Download patch sucess but MD5 mismatch");
                                            } else {
                                                // 下载补丁成功后，如果补丁与当前版本的补丁md5不同，即可生效
                                                AHLogReporter.reportTinkerHotfixNormalLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_DOWNLOAD_SUCCESS, "Download patch sucess, patch=" + entity.toString());
                                                // Only a verified file reaches Tinker;
                                                // onFetchPatchFile records the MD5 first, so
                                                // getPatchVersionCode returns it without rehashing.
                                                onFetchPatchFile(entity, PATCH_PATH);
                                                listener.onSucceed(PATCH_PATH);
                                                LogUtil.i(TAG, "fetch patch jar succeed");
                                            }
                                        } else {
                                            PatchCoverReporter.report(PatchCoverReporter.LONG_TYPE_DOWNLOAD_ERROR, entity.getMd5());
                                            AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_DOWNLOAD_FAILED, "Download patch failed, patch=" + entity.toString());
                                            listener.onFailed(PATCH_PATH, "Download patch failed");
                                            LogUtil.w(TAG, "fetch patch jar Failed!!!");
                                        }
                                    } else {
                                        // Reported through onFailed even though nothing broke: the
                                        // remote MD5 is null, or that patch is already loaded or
                                        // already downloaded.
                                        LogUtil.v(TAG, "patch MD5 are the same, MD5 = " + entity.getMd5());
                                        listener.onFailed(PATCH_PATH, "patch MD5 are the same, MD5 = " + entity.getMd5());
                                    }
                                } else {
                                    // 请求补丁成功但是url为空，如果本地有补丁文件就删除本地补丁
                                    cleanPatch();
                                    listener.onFailed(PATCH_PATH, "Request patch sucess but url empty");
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
                public void onFailure(String errorMsg) {
                    // Request-level failure from the callback; unlike onReceiveData, this runs on
                    // the delivering thread.
                    listener.onFailed(PATCH_PATH, errorMsg);
                    AHLogReporter.reportTinkerHotfixLog(AHLogReporter.TinkerHotFixLog.TYPE_PATCH_REQUEST_FAILED, "errorMsg: " + errorMsg);
                }
            };
            Hotfix.getPatchNatRequestCallback().patchNatRequest(callback);
        }
    }

    /**
     * Returns true when HttpManager.httpDownload returns a non-null result; the listener here only
     * logs progress, success and failure.
     */
    private boolean downloadPatch(String url) {
        FileUtils.deleteFile(PATCH_PATH);
        return HttpManager.httpDownload(url, PATCH_PATH, new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String url, int progress, float downloadedSize, float totalSize) {
                LogUtil.v(TAG, "downloadFile， onProgress-->" + progress);
            }

            @Override
            public void onSucceed(String path) {
                LogUtil.i(TAG, "downloadFile， onSucceed-->" + path);
            }

            @Override
            public void onFailed(String url, int errCode) {
                LogUtil.w(TAG, "downloadFile， onFailed-->" + url + "; errCode-->" + errCode);
            }
        }) == null ? false : true;
    }

    public String getPatchDir() {
        return PATCH_DIR;
    }

    /**
     * Stores the patch MD5 as the current version code, then passes the file path to
     * TinkerInstaller.onReceiveUpgradePatch, which starts Tinker's patch processing.
     */
    private void onFetchPatchFile(PatchEntity entity, String patchPath) {
        LogUtil.i(TAG, "onFetchPatchFile: " + patchPath);
        setPatchVersionCode(entity.getMd5());
        TinkerInstaller.onReceiveUpgradePatch(SampleApplicationContext.context, patchPath);
    }

    /**
     * Keeps the delete result in cleanPatchResult; when no file exists, that field is left
     * unchanged.
     */
    private void cleanPatch() {
        if (new File(PATCH_PATH).exists()) {
            cleanPatchResult = FileUtils.deleteFile(PATCH_PATH);
            LogUtil.i(TAG, "clean patch result: " + cleanPatchResult);
        }
    }

    private void cleanPatchAndSendLog() {
        if (new File(PATCH_PATH).exists()) {
            boolean isDelete = FileUtils.deleteFile(PATCH_PATH);
            LogUtil.i(TAG, "clean patch result: " + isDelete);
        }
    }

    /**
     * Example: remote AB12 and a loaded Tinker version ab12 match case-insensitively, so true is
     * returned before any file is hashed.
     */
    private boolean isPatchExist(String remoteMD5) {
        LogUtil.d(TAG, "isPatchExist-->" + remoteMD5);
        if (remoteMD5 == null) {
            return true;
        }
        LogUtil.d(TAG, "MD5 remote=" + remoteMD5 + ", TinkerPatchVersion=" + getTinkerPatchVersion());
        if (remoteMD5.equalsIgnoreCase(getTinkerPatchVersion())) {
            return true;
        }
        return checkPatch(remoteMD5);
    }

    /**
     * Compares the trimmed remote MD5 case-insensitively with the MD5 of the file at PATCH_PATH.
     * Returns false when the remote MD5 is empty, the file is missing, or hashing throws, because
     * the local value then stays null and equalsIgnoreCase(null) is false.
     */
    private boolean checkPatch(String remoteMD5) {
        if (!TextUtils.isEmpty(remoteMD5) && new File(PATCH_PATH).exists()) {
            String locMD5 = null;
            try {
                locMD5 = EncryptionUtil.getFileMD5String(new File(PATCH_PATH));
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, "MD5 remote=" + remoteMD5 + ", local=" + locMD5);
            return (remoteMD5.trim().equalsIgnoreCase(locMD5));
        }
        return false;
    }

    /**
     * currentVersion of Tinker's load result; isPatchExist compares it with the remote MD5.
     */
    private String getTinkerPatchVersion() {
        return Tinker.with(SampleApplicationContext.context).getTinkerLoadResultIfPresent().currentVersion;
    }

    private void setPatchVersionCode(String versionCode) {
        currentVersionCode = versionCode;
    }

    /**
     * Lazy lookup, cached in currentVersionCode once non-empty: first the MD5 of the file at
     * PATCH_PATH, then the MD5 of patch_signed_7zip.apk at the external storage root, then the
     * version from the Tinker info file. A hashing IOException or an empty info-file result leaves
     * the cache empty, so the next call tries again.
     */
    public String getPatchVersionCode() {
        if (TextUtils.isEmpty(currentVersionCode)) {
            try {
                File file = new File(PATCH_PATH);
                if (!file.exists()) {
                    file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch_signed_7zip.apk");
                }
                if (file.exists()) {
                    currentVersionCode = EncryptionUtil.getFileMD5String(file);
                    LogUtil.i(TAG, "Calc PatchFile Md5-->" + currentVersionCode + "; patchPath-->" + file.getPath());
                } else {
                    LogUtil.w(TAG, "Sorry patchFile don't exist-->" + PATCH_PATH);
                    currentVersionCode = getPatchVersionFromTinkerCache();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "Calc PatchFile Md5 failed: " + e.getMessage());
            }
        }
        LogUtil.d(TAG, "getPatchVersionCode: " + currentVersionCode);
        return currentVersionCode;
    }

    /**
     * Returns the line cut from index 4 to its end for the first line containing new=, so a line
     * new=9f3c gives 9f3c. Returns an empty string when the file has no lines, no line matches, or
     * reading fails.
     */
    private String getPatchVersionFromTinkerCache() {
        String version = "";
        List<String> lines = null;
        try {
            lines = FileUtils.readLines(getTinkerInfoFile().getAbsoluteFile());
            if (CollectionUtils.isEmpty(lines)) {
                return "";
            }
            for (String line : lines) {
                if (line.contains(VERSION_TAG)) {
                    version = StringUtils.subString(line, VERSION_TAG.length(), line.length());
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return version;
    }

    private File getTinkerInfoFile() {
        return new File(StorageUtils.getFileDirectory(SampleApplicationContext.context).getParent() + TINKER_INFO_FILE);
    }

    /**
     * Replaces only PATCH_PATH; PATCH_DIR keeps its value from init, so fetchPatch still creates
     * that directory while downloading, checking and deleting at the new path.
     */
    public void setPatchPathOnlyForDebug(String patchPath) {
        PATCH_PATH = patchPath;
    }

    /**
     * True only for a non-empty value starting with 0801-. For example, 0801-a gives true, while
     * an empty string or null gives false.
     */
    public void isHotfixTest(String test) {
        boolean isHotTest = !TextUtils.isEmpty(test) && test.startsWith("0801-");
        LogUtil.i("HotfixTestManager", "setHotfixTest = " + isHotTest + " " + test);
        isHotfixTest = isHotTest;
    }

    public boolean isHotfixTest() {
        LogUtil.i("HotfixTestManager", "isHotfixTest = " + isHotfixTest);
        return isHotfixTest;
    }

    /**
     * Sends the activity's task to the background only while the test flag is set; otherwise it
     * does nothing.
     */
    public void moveTaskToBack(Activity activity, boolean nonRoot) {
        if (isHotfixTest()) {
            activity.moveTaskToBack(nonRoot);
            LogUtil.i("HotfixTestManager", "moveTaskToBack -> " + nonRoot);
        }
    }

}
