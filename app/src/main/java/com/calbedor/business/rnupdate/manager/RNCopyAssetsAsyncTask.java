/*
 * Installs React Native bundles that ship as 7z archives in the assets folder "ahrn", each named
 * as a module, the marker "&-V" and a version. Run as an AsyncTask, doInBackground lists those
 * archives and keeps modules in InstallNowList that have no installed version or pass
 * compareIsUpdate against it. It then checks free storage against an estimate and hands each
 * archive to CopyItemFile, which copies it, extracts it and writes the module config, reporting
 * through the status observable, the event bus and the listener. onPostExecute then calls the
 * listener's complete. The static helpers share the cached asset list from GetAssetsModuleList to
 * look up, stream and hash the packaged archives.
 */
package com.calbedor.business.rnupdate.manager;

import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.ahrnlibv2.util.Un7ZipCallback;
import com.calbedor.ahrnlibv2.util.Un7ZipUtil;
import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.util.CheckUtil;
import com.calbedor.business.rnupdate.util.FileUtil;
import com.calbedor.business.rnupdate.util.LogUtil;
import com.calbedor.business.rnupdate.util.MD5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RNCopyAssetsAsyncTask extends AsyncTask<String, Integer, List<RNUpdateBundleEntity>> {
    public static final String TAG = "RnUpdate";
    /**
     * Modules whose packaged archive is installed by this task at once; the static block seeds it
     * with "common", and the other static helpers treat every module missing from it as not
     * installed immediately.
     */
    public static List<String> InstallNowList = new ArrayList<>();
    /**
     * Stays null until GetAssetsModuleList has listed the assets once without an exception; after
     * that the same list instance is returned to every caller.
     */
    public static List<RNUpdateBundleEntity> AssetsModuleList = null;

    /**
     * Synchronized so concurrent first calls do not list the assets twice; with no context it
     * returns a new empty list and does not cache it, so a later call with a context still scans.
     */
    public static synchronized List<RNUpdateBundleEntity> GetAssetsModuleList() {
        if (AssetsModuleList != null) {
            return AssetsModuleList;
        }
        List<RNUpdateBundleEntity> rnUpdateBundleEntityList = new ArrayList<>();
        if (RNBundleUpdateManager.getInstance().getContext() == null) {
            return rnUpdateBundleEntityList;
        }
        try {
            String[] rnZipfiles = RNBundleUpdateManager.getInstance().getContext().getAssets().list("ahrn");
            if (rnZipfiles != null && rnZipfiles.length > 0) {
                for (String rnZipfile : rnZipfiles) {
                    //解析组件信息
                    if (TextUtils.isEmpty(rnZipfile)) {
                        continue;
                    }
                    //判断文件名称是否合规
                    String[] moudleFileVersion = rnZipfile.split("&-V");
                    if (moudleFileVersion.length != 2 || TextUtils.isEmpty(moudleFileVersion[0]) || TextUtils.isEmpty(moudleFileVersion[1])) {
                        continue;
                    }
                    if (moudleFileVersion[1].contains(".7z")) {
                        moudleFileVersion[1] = moudleFileVersion[1].replace(".7z", "");
                    }
                    RNUpdateBundleEntity rnUpdateBundleEntity = new RNUpdateBundleEntity();
                    rnUpdateBundleEntity.setModule(moudleFileVersion[0]);
                    rnUpdateBundleEntity.setRnVersion(moudleFileVersion[1]);
                    rnUpdateBundleEntity.setFileName(rnZipfile);
                    rnUpdateBundleEntityList.add(rnUpdateBundleEntity);
                }
            }
            // Cached only here, inside the try, so a failed listing leaves the cache null and the
            // next call retries.
            AssetsModuleList = rnUpdateBundleEntityList;
        } catch (Exception e) {

        }
        return rnUpdateBundleEntityList;
    }

    public RNCopyAssetsAsyncTask(IRNBundleInstallListener onTaskListener) {
        this.onTaskListener = onTaskListener;
    }

    /**
     * May be null; every use below checks it first.
     */
    IRNBundleInstallListener onTaskListener;


    static {
        InstallNowList.add("common");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<RNUpdateBundleEntity> doInBackground(String... params) {
        final List<RNUpdateBundleEntity> rnUpdateBundleEntityList = new ArrayList<>();
        try {
            Application application = getApplication();
            if (application == null) {
                return rnUpdateBundleEntityList;
            }
            //获取已安装版本的组件信息
            List<JSBundleEntity> jsBundleEntityList = AHRNDirManager.getAllModuleInfo(application);
            //获取Assets中的zip文件名称
            try {
                String[] rnZipfiles = application.getAssets().list("ahrn");
                if (rnZipfiles != null && rnZipfiles.length > 0) {
                    for (String rnZipfile : rnZipfiles) {
                        //解析组件信息
                        if (TextUtils.isEmpty(rnZipfile)) {
                            continue;
                        }
                        //判断文件名称是否合规
                        String[] moudleFileVersion = rnZipfile.split("&-V");
                        if (moudleFileVersion.length != 2 || TextUtils.isEmpty(moudleFileVersion[0]) || TextUtils.isEmpty(moudleFileVersion[1])) {
                            continue;
                        }
                        if (moudleFileVersion[1].contains(".7z")) {
                            moudleFileVersion[1] = moudleFileVersion[1].replace(".7z", "");
                        }

                        //判断是否需要安装
                        boolean flag = false;
                        // A module outside InstallNowList is logged and skipped here;
                        // GetNoInstallNowModuleList returns those modules instead.
                        for (String moudle : InstallNowList) {
                            if (moudle.equals(moudleFileVersion[0])) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            if (LogUtil.isDebug) {
                                LogUtil.d(TAG, "不是规定的内置版本不立即安装::" + moudleFileVersion[0] + "-" + moudleFileVersion[1]);
                            }
                            continue;
                        }
                        //组装待安装
                        String versionCode = AHRNDirManager.getModuleVersion(moudleFileVersion[0], jsBundleEntityList);
                        // Installs when nothing is installed for the module or when
                        // compareIsUpdate, given the installed and packaged versions, says the
                        // packaged one is an update; otherwise the installed bundle is kept.
                        if (TextUtils.isEmpty(versionCode) || RNUpdateBundleEntity.compareIsUpdate(versionCode, moudleFileVersion[1])) {
                            //组装RNUpdateBundleEntity
                            if (LogUtil.isDebug) {
                                LogUtil.d(TAG, "安装内置版本:" + moudleFileVersion[0] + "-" + moudleFileVersion[1]);
                            }
                            RNUpdateBundleEntity rnUpdateBundleEntity = new RNUpdateBundleEntity();
                            rnUpdateBundleEntity.setModule(moudleFileVersion[0]);
                            rnUpdateBundleEntity.setRnVersion(moudleFileVersion[1]);
                            rnUpdateBundleEntity.setFileName(rnZipfile);
                            rnUpdateBundleEntityList.add(rnUpdateBundleEntity);
                        } else {
                            if (LogUtil.isDebug) {
                                LogUtil.d(TAG, "内置版本不是最新不安装:" + moudleFileVersion[0] + "-" + moudleFileVersion[1] + "   当前版本：" + versionCode);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //进行安装
            long size = 0;
            if (application != null) {
                try {
                    for (RNUpdateBundleEntity rnUpdateBundleEntity : rnUpdateBundleEntityList) {
                        InputStream inputStream = application.getResources().getAssets().open("ahrn/" + rnUpdateBundleEntity.getFileName());
                        //解压后的数据量较大，这里安装大小设定为文件大小的2倍
                        size = size + (inputStream.available() * 2);
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //判断剩余空间是否充足
            RNBundleUpdateManager.getInstance().getRNCacheClear().checkStorageFill(application, size);

            // Installs one archive at a time on this background thread, in the order the assets
            // were listed.
            for (RNUpdateBundleEntity rnUpdateBundleEntity : rnUpdateBundleEntityList) {
                CopyItemFile(application, rnUpdateBundleEntity.getFileName(), onTaskListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rnUpdateBundleEntityList;
    }

    @Override
    protected void onPostExecute(List<RNUpdateBundleEntity> rnUpdateBundleEntityList) {
        //回调文件拷贝完毕
        LogUtil.d(TAG, "内置RN版本安装逻辑完成");
        if (onTaskListener != null) {
            onTaskListener.complete();
        }
    }


    /**
     * Returns null when the manager has no context; the cast assumes the stored context is the
     * Application.
     */
    protected Application getApplication() {
        Application application = null;
        if (RNBundleUpdateManager.getInstance().getContext() != null) {
            application = (Application) RNBundleUpdateManager.getInstance().getContext();
        }
        return application;
    }


    //获取不立即安装的模块列表
    public static List<RNUpdateBundleEntity> GetNoInstallNowModuleList() {
        List<RNUpdateBundleEntity> rnUpdateBundleEntityList = new ArrayList<>();
        if (RNBundleUpdateManager.getInstance().getContext() == null) {
            return rnUpdateBundleEntityList;
        }
        try {
            List<RNUpdateBundleEntity> rnZipfiles = GetAssetsModuleList();
            for (RNUpdateBundleEntity rnUpdateBundleEntity : rnZipfiles) {
                //判断是否需要安装
                boolean flag = false;
                // Breaks on the first match, since one matching name is enough to mark the module
                // as installed at once.
                for (String moudle : InstallNowList) {
                    if (moudle.equals(rnUpdateBundleEntity.getModule())) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    RNUpdateBundleEntity rnUpdateBundleEntity1 = new RNUpdateBundleEntity();
                    rnUpdateBundleEntity1.setModule(rnUpdateBundleEntity.getModule());
                    rnUpdateBundleEntity1.setRnVersion(rnUpdateBundleEntity.getRnVersion());
                    rnUpdateBundleEntity1.setFileName(AHRNDirManager.getBundleZipInfoFileName(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion()));
                    rnUpdateBundleEntityList.add(rnUpdateBundleEntity1);
                }
            }
        } catch (Exception e) {
        }
        return rnUpdateBundleEntityList;
    }

    //拷贝并解压特定模块
    public static void CopyItemFile(Application application, String FileName, IRNBundleInstallListener irnBundleInstallListener) {
        if (application == null) {
            return;
        }
        String fileAssetsPath = "assets://ahrn/" + FileName;
        String[] moudleFileVersion = FileName.split("&-V");
        if (moudleFileVersion.length != 2 || TextUtils.isEmpty(moudleFileVersion[0]) || TextUtils.isEmpty(moudleFileVersion[1])) {
            return;
        }
        if (moudleFileVersion[1].contains(".7z")) {
            moudleFileVersion[1] = moudleFileVersion[1].replace(".7z", "");
        }
        final String module = moudleFileVersion[0];
        final String version = moudleFileVersion[1];
        try {
            LogUtil.d(TAG, "开始文件拷贝:" + module + "-" + version);
            // Copies the archive from assets into the module's zip directory under the same file
            // name; a non-empty returned message means the copy failed.
            String message = FileUtil.copyItemFileGetMessage(application, fileAssetsPath, AHRNDirManager.getRNZipDirPath(module, version) + "/" + FileName);
            if (!TextUtils.isEmpty(message)) {
                LogUtil.d(TAG, "文件拷贝失败:" + module + "-" + version);
                if (irnBundleInstallListener != null) {
                    // The error text is the version, a fixed separator character and the copy
                    // message, and the same layout is used by the other error reports in this
                    // method.
                    irnBundleInstallListener.onError(module, 147012, version + "魑" + message);
                }
                // Returning here skips extraction, so a failed copy never reaches the unzip
                // callbacks.
                return;
            }
            // Holds only timing fields and the inner flag; it is posted on the event bus after the
            // config is written.
            final RNUpdateBundleEntity rnUpdateBundleEntity1 = new RNUpdateBundleEntity();
            rnUpdateBundleEntity1.setBundleUnzipStartTime(System.currentTimeMillis());
            final long time = System.currentTimeMillis();

            String RNUNZipDirPath = AHRNDirManager.getRNUNZipDirPath(module, version);
            // Extracts straight from the asset, not from the copy made above, into the module's
            // unzip directory.
            Un7ZipUtil.un7ZipFileFromAsset(application.getAssets(), "ahrn/" + FileName, RNUNZipDirPath, new Un7ZipCallback() {

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String fileName, long completed) {
                }

                @Override
                public void onError(int error, String errorMessage) {
                    LogUtil.d(TAG, "解压失败:" + module + "-" + version);
                    // A fresh entity for this module and version is what the status observable
                    // receives, marked as the end of the process.
                    RNUpdateBundleEntity updateBundleEntity = new RNUpdateBundleEntity("", "", module, false, "", version);
                    if (!CheckUtil.isEmpty(updateBundleEntity)) {
                        updateBundleEntity.setIsProcessEnd(1);
                    }
                    RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().unZipError(updateBundleEntity, error, false);
                    if (irnBundleInstallListener != null) {
                        irnBundleInstallListener.onError(module, 147005, version + "魑解压失败");
                    }
                }

                @Override
                public void onSuccess() {
                    rnUpdateBundleEntity1.setBundleUnzipEndTime(System.currentTimeMillis());
                    RNUpdateBundleEntity updateBundleEntity = new RNUpdateBundleEntity("", "", module, false, "", version);
                    // Measured from just before extraction started, so it covers the unzip only
                    // and not the copy.
                    long costTime = System.currentTimeMillis() - time;
                    LogUtil.d(TAG, "解压成功:" + module + "-" + version);
                    RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().unZipSuccess(updateBundleEntity, costTime);
                    //解压成功后，需要写配置文件
                    rnUpdateBundleEntity1.setConfigLoadStartTime(System.currentTimeMillis());
                    // The config write decides below whether the observable is told of success or
                    // of an install error.
                    boolean flag777 = AHRNDirManager.addOrUpdateConfig(module, version);
                    rnUpdateBundleEntity1.setConfigLoadEndTime(System.currentTimeMillis());
                    rnUpdateBundleEntity1.setInner(true);
                    AHEventBus.getDefault().post(rnUpdateBundleEntity1);
                    if (!CheckUtil.isEmpty(updateBundleEntity)) {
                        updateBundleEntity.setIsProcessEnd(1);
                    }
                    if (flag777) {
                        RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().updateBundleSuccess(updateBundleEntity, false);
                    } else {
                        RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().bundelInstallError(updateBundleEntity, false);
                    }
                    if (irnBundleInstallListener != null) {
                        // The listener hears of the install even when the config write failed;
                        // that failure reaches only the observable.
                        irnBundleInstallListener.onBundleInstall(module, version);
                    }
                }
            });

        } catch (Exception e) {
            // Any exception from the copy or from starting extraction is reported with the same
            // code as a copy failure.
            if (irnBundleInstallListener != null) {
                irnBundleInstallListener.onError(module, 147012, version + "魑" + e.getMessage());
            }
        }
    }

    //该模组是否需要立即解压安装
    public static boolean isInstallNowList(String mooduleId) {
        boolean flag = false;
        for (String moudle : InstallNowList) {
            if (moudle.equals(mooduleId)) {
                flag = true;
            }
        }
        return flag;
    }

    //获取该安装包的信息
    public static RNUpdateBundleEntity getAssetsUpdateBundleEntity(String moduleId) {
        RNUpdateBundleEntity updateBundleEntity = null;
        List<RNUpdateBundleEntity> rnUpdateBundleEntityList = GetAssetsModuleList();
        for (RNUpdateBundleEntity rnUpdateBundleEntity : rnUpdateBundleEntityList) {
            if (rnUpdateBundleEntity.getModule().equals(moduleId)) {
                updateBundleEntity = rnUpdateBundleEntity;
                break;
            }
        }
        return updateBundleEntity;
    }


    //获取该安装包的输入流
    public static InputStream getRNAssetsFileInputStream(String moduleId) {
        InputStream inputStream = null;
        RNUpdateBundleEntity updateBundleEntity = getAssetsUpdateBundleEntity(moduleId);
        if (updateBundleEntity == null || TextUtils.isEmpty(updateBundleEntity.getModule())) {
            return inputStream;
        }
        try {
            inputStream = RNBundleUpdateManager.getInstance().getContext().getAssets().open("ahrn/" + updateBundleEntity.getFileName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }


    //获取该安装包的md5
    public static String getRNAssetsFileMd5(String moduleId) {
        String md5 = "";
        try {
            InputStream inputStream = getRNAssetsFileInputStream(moduleId);
            md5 = MD5Utils.getFileMD5String(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }


}
