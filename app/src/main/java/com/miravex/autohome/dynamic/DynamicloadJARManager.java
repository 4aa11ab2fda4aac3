/*
 * Downloads module files from a server-supplied list into the app's dynamic dex directory, checks
 * each against its MD5, and installs them into the app class loader through Tinker's per-SDK
 * installers. install clears stored state when the client version changes and stops if an earlier
 * dex install crashed. It then calls getApi, whose result goes to saveFile, which runs load for
 * each entity on a background thread. load counts the files whose MD5 already matches. Only when
 * that count equals entity.size() does it store the entity version and call loadDexs for each
 * file, which posts initDynamicload to the main thread. A failed dex install calls crash, which
 * wipes the files and preferences and sets the flag that makes later install calls return early.
 */
package com.miravex.autohome.dynamic;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.commontools.android.HttpManager;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.dynamicload.ClassUtil;
import com.calbedor.dynamicload.DynamicContext;
import com.calbedor.dynamicload.DynamicManager;
import com.calbedor.dynamicload.FileUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.util.LogUtil;
import com.tencent.tinker.loader.SystemClassLoaderAdder;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态加载jar
 */
public class DynamicloadJARManager {
    private static final String TAG = "dynamic";
    /**
     * Handler bound to the main looper, so loadDexs can move the class-loader install off the
     * download thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds two sample entities, one with one file and one with two, and feeds them to saveFile.
     * The URLs are stored Base64-encoded and decoded with flag 8 (Base64.URL_SAFE).
     */
    @Deprecated
    private static void test(Context context) {
        ArrayList<DynamicEntity> list = new ArrayList<>();
        DynamicEntity dynamicEntity = new DynamicEntity();
        dynamicEntity.name = "com.calbedor.fingerprintagent";
        dynamicEntity.version = "100";
        dynamicEntity.removeAll = false;
        DynamicEntity.FileEntity fileEntity = new DynamicEntity.FileEntity();
        fileEntity.md5 = "5FD24C0BB72E8DF5FC1FF5278045CC0F";
        fileEntity.url = new String(Base64.decode("aHR0cDovLzEwLjE2OC45OS4xMTY6ODA4Mi9maW5nZXJwcmludF9hZ2VudC5haA==", 8));
        fileEntity.name = "com.calbedor.fingerprintagent.FingerPrintAgent";
        dynamicEntity.files.add(fileEntity);

        DynamicEntity dynamicEntity2 = new DynamicEntity();
        dynamicEntity2.name = "com.pingan.pad";
        dynamicEntity2.version = "100";
        dynamicEntity2.removeAll = false;
        DynamicEntity.FileEntity fileEntity2 = new DynamicEntity.FileEntity();
        fileEntity2.md5 = "497CC9A522399CFC3DC29643A5483677";
        fileEntity2.url = new String(Base64.decode("aHR0cDovLzEwLjE2OC45OS4xMTY6ODA4Mi90ZHNkay5haA==", 8));
        fileEntity2.name = "com.tendcloud.tenddata.TCAgent";

        DynamicEntity.FileEntity fileEntity3 = new DynamicEntity.FileEntity();
        fileEntity3.md5 = "4D513AFCB3A71DA25CB07ADF0695590F";
        fileEntity3.url = new String(Base64.decode("aHR0cDovLzEwLjE2OC45OS4xMTY6ODA4Mi9wYWJhc2ljZGF0YWxpYnJhcnkuYWg=", 8));
        fileEntity3.name = "com.pingan.core.data.PADataAgent";
        dynamicEntity2.files.add(fileEntity2);
        dynamicEntity2.files.add(fileEntity3);


        list.add(dynamicEntity);
        list.add(dynamicEntity2);
        saveFile(context, list);
    }

    /**
     * 保存文件, 下载文件
     */
    private static void saveFile(final Context context, final ArrayList<DynamicEntity> list) {
        // A null or empty list is reported as a data error, and nothing is started.
        if (list == null || list.isEmpty()) {
            AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_API_DATA_ERROR, " list = null ");
            LogUtil.i(TAG, " saveFile entity error ");
            return;
        }
        // One new thread per call handles the entities in order. A Throwable from one entity is
        // reported and logged, and the loop continues with the next entity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (DynamicEntity entity : list) {
                    try {
                        load(context, entity);
                    } catch (Throwable e) {
                        AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_OTHER_ERROR, Log.getStackTraceString(e));
                        LogUtil.e(TAG, " load ", e);
                    }
                }
            }
        }).start();
    }


    /**
     * Counts the files of the current entity whose local copy passed the MD5 check. It is static
     * and reset at the start of each synchronized load call; download success callbacks also
     * increment it.
     */
    private static int sCurrentLoadJarCount = 0;

    private static synchronized void load(final Context context, final DynamicEntity entity) {
        LogUtil.v(TAG, "load thread");
        sCurrentLoadJarCount = 0;
        // The dex directory is created on first use, so the File paths built below have a parent.
        File dynamicFile = new File(FileUtil.getDynamicDexDirectory(FileUtil.getDynamicDirectory(context)));
        if (!dynamicFile.exists()) {
            dynamicFile.mkdirs();
        }
        // removeAll only deletes the local copies of file entries that pass verify and reports the
        // removal. It then returns without downloading, loading or changing the stored version.
        if (entity.removeAll) {
            for (int i = 0; i < entity.files.size(); i++) {
                if (entity.files.get(i).verify()) {
                    File file = new File(dynamicFile, entity.getFileName(i));
                    if (file.exists()) {
                        LogUtil.i(TAG, " saveFile file delete = " + file.getAbsolutePath() + " result = " + file.delete());
                    }
                }
            }
            AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_API_REMOVE_FILE, entity.toString());
            LogUtil.i(TAG, " saveFile file removeAll = " + entity.toString());
            return;
        }
        // An entity that fails its own verify is reported with its toString and skipped as a
        // whole.
        if (!entity.verify()) {
            AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_API_DATA_ERROR, entity.toString());
            LogUtil.i(TAG, " saveFile data error " + entity.toString());
            return;
        }
        // The version stored for this entity name pins the entity. For example, stored "100" and
        // served "101" is reported as a version change, and nothing is loaded. An empty stored
        // value lets the entity through.
        String version = SharedPreferencesHelper.getValue(entity.name);
        if (!TextUtils.isEmpty(version)) {
            if (!version.equals(entity.version)) {
                AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_DATA_VERSION_CHANGE, entity.toString());
                LogUtil.i(TAG, " saveFile update jar error " + entity.toString());
                return;
            }
        }
        for (int i = 0; i < entity.files.size(); i++) {
            final DynamicEntity.FileEntity fileEntity = entity.files.get(i);
            // Invalid file entries are reported and skipped, and they are not counted toward
            // sCurrentLoadJarCount.
            if (!fileEntity.verify()) {
                AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_API_DATA_ERROR, fileEntity.toString());
                continue;
            }
            final File currentFile = new File(dynamicFile, entity.getFileName(i));
            // localFile is set before any check, so getLocalFiles later returns this path for
            // every valid entry.
            fileEntity.localFile = currentFile;
            LogUtil.i(TAG, " saveFile file path " + currentFile.getAbsolutePath());
            // An existing copy with a matching MD5 is counted and not downloaded again.
            if (currentFile.exists() && isMd5Equal(fileEntity.md5, currentFile)) {
                AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_API_FILE_MD5_SUCCESS, entity.toString());
                LogUtil.i(TAG, " saveFile file exists " + fileEntity.toString());
                sCurrentLoadJarCount++;
                continue;
            }
            // An existing copy with the wrong MD5 is reported with its actual hash and deleted.
            // load then returns at once, so the remaining files and the install step wait for a
            // later run. The empty catch keeps a failed hash computation from preventing the
            // delete.
            if (currentFile.exists()) {
                try {
                    AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_API_FILE_MD5_FAILURE, " current " + MD5Utils.getFileMD5String(currentFile) + " : " + entity.toString());
                    LogUtil.i(TAG, " saveFile file s md5 error " + fileEntity.toString());
                } catch (Throwable e) {
                }
                currentFile.delete();
                return;
            }
            // On success the downloaded file is hashed again. A mismatch deletes it and does not
            // count it; a match increments the counter. onFailed only reports.
            HttpManager.httpDownload(fileEntity.url, currentFile.getAbsolutePath(), new HttpDownloader.HttpDownloaderListener() {
                @Override
                public void onSucceed(String filePath) {
                    if (!isMd5Equal(fileEntity.md5, currentFile)) {
                        AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_API_FILE_MD5_ERROR, entity.toString());
                        LogUtil.e(TAG, " saveFile httpDownload md5 error " + fileEntity.toString());
                        currentFile.delete();
                    } else {
                        sCurrentLoadJarCount++;
                        LogUtil.i(TAG, " saveFile httpDownload success " + fileEntity.toString());
                    }
                }

                @Override
                public void onFailed(String filePath, int errorCode) {
                    AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_API_FILE_FAILED, entity.toString());
                    LogUtil.e(TAG, " saveFile httpDownload  onFailed " + fileEntity.toString());
                }

                @Override
                public void onProgress(String filePath, int result, float progress, float total) {

                }
            });
        }
        // The install step needs every file counted; for example, two files both present with
        // matching MD5 gives count 2 == size 2. Downloads count only if their success callback has
        // already run by this check. Otherwise the shortfall is logged and reported, and nothing
        // is installed.
        if (sCurrentLoadJarCount == entity.size()) {
            SharedPreferencesHelper.setValue(entity.name, entity.version);
            // Each file entry gets its own loadDexs call, and therefore its own main-thread
            // install.
            for (DynamicEntity.FileEntity file : entity.files) {
                loadDexs(context, file);
            }
            LogUtil.v(TAG, "for files loadDexs thread end = " + entity.toString());
        } else {
            LogUtil.e(TAG, "saveFile sjarcount = " + sCurrentLoadJarCount + " size = " + entity.size());
            AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_LOAD_JARS_ERROR, "sjarcount=" + sCurrentLoadJarCount + " size=" + entity.size());
        }
    }

    /**
     * 初始化
     */
    public static void install(final Context context) {
        // A null context returns before any preference or network access.
        if (context == null) {
            return;
        }
        //上次的版本号
        String preVersion = SharedPreferencesHelper.getPreVersion();
        String ahClientVersion = AHClientConfig.getInstance().getAhClientVersion();
        // A non-empty previous version that differs from the running client version wipes the
        // dynamic directory and preferences. Files downloaded under the old client are never
        // reused after an app update.
        if (!TextUtils.isEmpty(preVersion) && !preVersion.equals(ahClientVersion)) {
            AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_APP_UPDATE_REMOVE_FILE, preVersion);
            LogUtil.i(TAG, " install version update clear ");
            clearDirAndSp(context);
        }

        // The crash flag set by crash() stops this and every later call. It returns before the
        // version is recorded or the list is fetched.
        boolean isDilation = SharedPreferencesHelper.isCloseDynamic();
        if (isDilation) {
            AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_CRASH_CLOSE_LOAD_JAR, "");
            LogUtil.i(TAG, " install isCloseDynamic ");
            return;
        }

        // Recording the running version lets the next start detect an app update in the check
        // above.
        if (!ahClientVersion.equals(preVersion)) {
            SharedPreferencesHelper.setPreVersion(ahClientVersion);
        }
        //还是要获取
        getApi(context);
    }

    /**
     * 获取数据
     */
    private static void getApi(final Context context) {
        DynamicServant servant = new DynamicServant();
        // Only a successful response reaches saveFile; a failure is logged, and nothing else
        // happens until the next install.
        servant.requestPatch(new ResponseListener<ArrayList<DynamicEntity>>() {
            @Override
            public void onReceiveData(ArrayList<DynamicEntity> entity, EDataFrom dataFrom, Object tag) {
                LogUtil.i(TAG, " getApi onReceiveData ");
                saveFile(context, entity);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                LogUtil.i(TAG, " getApi onFailure ");
            }
        });
    }

    /**
     * Synchronized with a one-second sleep on the calling background thread, so calls for
     * successive files are spaced at least a second apart before each main-thread install. An
     * interrupt during the sleep lands in the catch, and that file is not posted.
     */
    private static synchronized void loadDexs(final Context context, final DynamicEntity.FileEntity entity) {
        try {
            LogUtil.v(TAG, " loadDexs thread entity = " + entity.toString());
            Thread.sleep(1000);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, " loadDexs main entity = " + entity.toString());
                    initDynamicload(entity);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The comparison ignores case, so an upper-case served hash matches a lower-case computed one.
     * Any Throwable, such as a missing file or a null md5, yields false.
     */
    private static boolean isMd5Equal(String md5, File file) {
        try {
            String newMd5 = MD5Utils.getFileMD5String(file);
            return md5.equalsIgnoreCase(newMd5);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 初始化动态加载
     */
    private static void initDynamicload(final DynamicEntity.FileEntity entity) {
        if (entity == null) {
            return;
        }
        LogUtil.d(TAG, " main initDynamicload ");
        // Hands DynamicManager the application, the app class loader and a list holding at most
        // this entry's local file. The callbacks supply the SDK-specific installer, the debug flag
        // and the check on whether the entry's class is still missing.
        DynamicManager.install(MyApplication.getInstance(), getClassLoader(), getLocalFiles(entity), new DynamicContext() {
            @Override
            public void installDexes(Application application, PathClassLoader loader, File dexOptDir,
                                     List<File> files) throws Throwable {
                try {
                    LogUtil.d(TAG, " main installDexes -- ");
                    // An empty file list, when localFile was never set, installs nothing.
                    if (!files.isEmpty()) {
                        // The thresholds pick V23 for API 23 and up, V19 for 19 to 22, V14 for 14
                        // to 18 and V4 below 14.
                        if (Build.VERSION.SDK_INT >= 23) {
                            installDexFiles("V23", loader, files, dexOptDir);
                        } else if (Build.VERSION.SDK_INT >= 19) {
                            installDexFiles("V19", loader, files, dexOptDir);
                        } else if (Build.VERSION.SDK_INT >= 14) {
                            installDexFiles("V14", loader, files, dexOptDir);
                        } else {
                            installDexFiles("V4", loader, files, dexOptDir);
                        }
                    }
                } catch (Throwable e) {
                    // Any install failure is reported, and then crash() wipes the downloaded files
                    // and stored versions and sets the flag that makes later install calls return
                    // early.
                    AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_INSTALL_DEXS_ERROR, Log.getStackTraceString(e));
                    crash(MyApplication.getInstance());
                    LogUtil.e(TAG, "main installDexes ", e);
                }
            }

            @Override
            public boolean isDebug() {
                return AHClientConfig.getInstance().isDebug();
            }

            @Override
            public synchronized boolean verify() {
                // true only when the entry names a class that the app class loader cannot yet
                // find. For example, a class already loaded by an earlier install gives false, as
                // does an empty name.
                if (!TextUtils.isEmpty(entity.name) && !ClassUtil.hasClass(getClassLoader(), entity.name)) {
                    LogUtil.d(TAG, "main verify true");
                    return true;
                }
                LogUtil.e(TAG, "main verify false");
                return false;
            }
        });
    }

    /**
     * Tinker's installer for one Android version (V23, V19, V14 or V4), reached by reflection,
     * since the served Tinker keeps these installers private.
     */
    private static void installDexFiles(String version, ClassLoader loader, List<File> files, File dexOptDir) throws Throwable {
        // The nested class name is built as SystemClassLoaderAdder$<version>, and its static
        // install(ClassLoader, List, File) is looked up on that class.
        Method install = Class.forName(SystemClassLoaderAdder.class.getName() + "$" + version)
                .getDeclaredMethod("install", ClassLoader.class, List.class, File.class);
        install.setAccessible(true);
        try {
            install.invoke(null, loader, files, dexOptDir);
        } catch (InvocationTargetException e) {
            // Unwrapping InvocationTargetException lets installDexes report the installer's own
            // exception and stack rather than the reflection wrapper.
            throw e.getCause();
        }
    }

    @NonNull
    private static ArrayList<File> getLocalFiles(DynamicEntity.FileEntity entity) {
        ArrayList<File> files = new ArrayList<>();
        if (entity.localFile != null) {
            files.add(entity.localFile);
        }
        return files;
    }

    private static ClassLoader getClassLoader() {
        return JARUtil.getClassLoader();
    }

    private static void clearDirAndSp(Context context) {
        // 清空sp
        SharedPreferencesHelper.clear();
        // 清空目录 整个dynamic目录删除
        FileUtils.deleteDir(FileUtil.getDynamicDirectory(context));
    }

    /**
     * Clears first and then sets the crash flag, so the clear cannot erase the flag that install
     * checks.
     */
    static void crash(Context context) {
        LogUtil.e(TAG, "crash ");
        // 清空目录
        clearDirAndSp(context);
        // 异常关闭sp
        SharedPreferencesHelper.setDynamicCrash(true);
    }
}
