/*
 * Runs the plugin start-up sequence on a background thread and installs plugins packed as .so
 * entries inside the host APK. It compares the installed version and channel with the ones stored
 * in the "optimus" preferences. On a change, or in override mode, it wipes plugin data and
 * installs every plugin and skin; otherwise it verifies them and applies pending downloaded
 * updates. Progress is appended as integer step codes to a synchronized list that a watchdog
 * thread samples once a second. The host APK ZipFile is opened once, shared by every scanning
 * helper and closed in finally. onPostExecute then sends a package-scoped boot broadcast and
 * appends step 20, which ends the watchdog.
 */
package com.calbedor.framework.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.framework.clazz.ClassLoaderHelper;
import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.dexopt.InitExecutor;
import com.calbedor.framework.tools.AHLogSystemGetter;
import com.calbedor.framework.tools.AbiUtils;
import com.calbedor.framework.tools.AntiHicker;
import com.calbedor.framework.tools.BugKiller;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.JsonHelper;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginHelper;
import com.calbedor.framework.tools.ProcessUtils;
import com.calbedor.framework.tools.SoLibHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

/**
 * The listener is taken from params[0]. The String result is null on every path, so callers learn
 * the outcome through the listener, the broadcast and the logs.
 */
public class InitTask extends AsyncTask<IPluginsListener, Integer, String> {
    private static final String TAG = "yedr[InitTask] ";
    private IPluginsListener pluginsListener;
    /**
     * Kept static so the static clearPluginsData can clear data for the channel set on the
     * instance.
     */
    private static String sCurrentChannel = "";
    /**
     * Compared case-insensitively against the stored channel to detect a channel switch.
     */
    private String mCurrentChannel = "";
    /**
     * True only while initPlugins runs during the first-run path of doInBackground.
     */
    private static boolean firstrunTest = false;
    /**
     * Static so onPostExecute can report the total cost in milliseconds from the same start point.
     */
    private static long mStartTime;
    /**
     * Written by the worker and main threads and read by the watchdog thread, hence the
     * synchronized wrapper.
     */
    private List<Integer> mStartUpStep = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * A null channel is ignored and the previous value is kept. This must be called before the
     * task executes, or the channel check in doInBackground uses the initial value.
     */
    public void setCurrentChannel(String channelID) {
        if (channelID != null) {
            mCurrentChannel = channelID;
            sCurrentChannel = channelID;
            PluginsInfo.getInstance().setCurrentChannel(channelID);
        }
    }

    @Override
    protected String doInBackground(IPluginsListener... params) {
        // Step 0 is recorded before the duplicate check, so a rejected second run leaves the
        // sequence 0, -1.
        addStartUpStep(0);
        // A second initialization returns here, before the watchdog starts and before initBegin,
        // leaving the first run's state untouched.
        if(PluginsInfo.getInstance().hasInit()){
            L.e(TAG + "[致命异常] InitTask 重复初始化");
            addStartUpStep(-1);
            return null;
        }

        timerMoniterStartUP();
        mStartTime = System.currentTimeMillis();
        L.d("ColdStartupUtil InitTask doInBackground");
        PluginsInfo.getInstance().initBegin();
        pluginsListener = params[0];
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = Optimus.getApplicationContext().getSharedPreferences("optimus", 0);

        ZipFile apkFile = null;
        int currentVersionCode = 0;
        String packageName = Optimus.getApplicationContext().getPackageName();
        // If the package lookup fails, currentVersionCode stays 0. A version upgrade can then
        // never be detected, though a channel change still can.
        try {
            currentVersionCode = Optimus.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AHLogSystemGetter.reportDebugLog(132238, "[InitTask] get versionCode NameNotFoundException:"+e.getMessage());
            e.printStackTrace();
        }
        // A fresh preferences file yields firstrun true, last version 0 and last channel "", so
        // the first launch always takes the full install path.
        boolean firstrun = settings.getBoolean("firstrun", true);
        int lastVersionCode = settings.getInt(VERSION_KEY, 0);
        String lastChannel = settings.getString(CHANNEL_KEY, "");
        try {
            apkFile = new ZipFile(Optimus.getApplicationContext().getApplicationInfo().sourceDir);
            L.d(Optimus.overrideUpdate ? "Optimus.overrideUpdate=true,重新安装插件，会影响灰度增量更新" : "Optimus.overrideUpdate=false");
            // Override mode wipes and reinstalls on every start, regardless of the stored version.
            if (Optimus.overrideUpdate) {
                L.w(TAG + "overrideupdate mode~");
                clearPluginsData(true);
                firstrun = true;
            } else if (currentVersionCode > lastVersionCode || !mCurrentChannel.equalsIgnoreCase(lastChannel )) {
                String versionInfo = "[reloadPluginInfo] currentVersionCode-->" + currentVersionCode +
                        "; lastVersionCode-->" + lastVersionCode + "   currentChannel-->" + mCurrentChannel +
                        "; lastChannel-->" + lastChannel;
                L.i(TAG + versionInfo);
                AHLogSystemGetter.reportDebugLog(132350, String.format("HostVersionUpgrade, versionInfo:%s;", versionInfo));

                // Only a text note is saved here. The lastVersion key is written after
                // installation completes, so if installation throws, the next start sees the old
                // version and repeats the wipe.
                saveVersionInfo(settings, lastVersionCode, currentVersionCode);
                clearPluginsData(true);
                firstrun = true;
            }
            // Plugins are installed first, then skins. checkPlugins then runs over the same
            // entries to verify each install and reinstall any that initPlugins left incomplete.
            if (firstrun) {
                addStartUpStep(100);
                firstrunTest = firstrun;
                initPlugins(apkFile);
                addStartUpStep(101);
                initSkins(apkFile);
                checkPlugins(apkFile, firstrun);
                addStartUpStep(102);

                // The flags, version and channel are committed only after every install step has
                // returned without throwing.
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("firstrun", false);
                firstrunTest = false;
                editor.putBoolean("plugin", true);
                editor.putInt(VERSION_KEY, currentVersionCode);
                editor.putString(CHANNEL_KEY, mCurrentChannel);
                editor.commit();
                addStartUpStep(120);
                L.d(TAG + "first boot and install all Complete");
            } else {
                // Steps 1 to 3 mark the lighter verify-and-update path, which still counts as
                // below 100 for the watchdog.
                addStartUpStep(1);
                checkPlugins(apkFile, firstrun);
                checkSkins(apkFile);
                addStartUpStep(2);
                updatePlugins(currentVersionCode,lastVersionCode);
                addStartUpStep(3);
            }
            // Reached on both paths, but skipped when any step above throws.
            InitExecutor.startLoadApk(settings);

        } catch (Exception e) {
            e.printStackTrace();
            addStartUpStep(201);
            AHLogSystemGetter.reportErrorLog(132214, "plugins install interrupt, Excep:"+ Log.getStackTraceString(e));
        } finally {
            if (null != apkFile)
                try {
                    apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        PluginsInfo.getInstance().initEnd();
        addStartUpStep(10);
        AHLogSystemGetter.reportErrorLog(132353, "startup end, cost:"+(System.currentTimeMillis()-mStartTime));
        // Logs how many plugin entries PluginsInfo holds after initialization.
        Log.d(TAG, "ColdStartupUtil initTask result:" + PluginsInfo.getInstance().getPluginsInfo().size());
        return null;
    }

    /**
     * Captures the worker thread so its stack can be dumped from the timer thread. Each loop
     * sleeps one second, then reads the newest step. Step 20 ends the loop. On every tenth tick a
     * report is sent if the newest step is below 100. Example: steps [0,1,2] at timerCount 10 are
     * reported with a stack trace, while [0,100] are not. timerCount grows even while the list is
     * empty.
     */
    private void timerMoniterStartUP() {
        final Thread startUpThread = Thread.currentThread();
        Thread timerThread = new Thread(new Runnable(){
            @Override public void run() {
                try {
                    int timerCount = 0;
                    while (true) {
                        // An interrupted sleep is only logged, and the loop keeps running.
                        try { Thread.sleep(1000); } catch (InterruptedException e) {e.printStackTrace();}
                        if(!mStartUpStep.isEmpty()){
                            int lastProcessStep = mStartUpStep.get(mStartUpStep.size()-1);
                            if(20 == lastProcessStep){
                                L.i("reportErrorLog, stardup finish; so exit timerThread");
                                break;
                            } else if(timerCount>0 && timerCount % 10 == 0){
                                if(lastProcessStep<100){
                                    AHLogSystemGetter.reportErrorLog(132353, "startup-step:" + mStartUpStep.toString()
                                            +", cost："+timerCount+", stackTrace:"+ ProcessUtils.printThreadStack(startUpThread));
                                }
                            }
                        }
                        timerCount++;
                    }
                }catch(Throwable e){
                    e.printStackTrace();
                }
            }
        });
        timerThread.start();
    }

    private void addStartUpStep(int step){
        mStartUpStep.add(step);
    }

    /**
     * Stores a human-readable record of the upgrade under "versionUpgrade", with a timestamp and
     * the old and new codes. commit writes it synchronously.
     */
    private void saveVersionInfo(SharedPreferences settings, int lastVersionCode, int currentVersionCode) {
        SharedPreferences.Editor editor = settings.edit();

        String version = "[V9135]T(%s), lastV(%s), curV(%s)";
        version = String.format(version,
                BugKiller.timeStamp2Date(System.currentTimeMillis()), lastVersionCode, currentVersionCode);
        editor.putString("versionUpgrade", version);
        editor.commit();
    }

    /**
     * Removes installed plugin files, then the stored plugin info for the current channel.
     * Failures are reported but do not stop the sequence. Plugin info is then reloaded and the
     * class loader pool destroyed. The reinstall flag only appears in the debug log.
     */
    private static void clearPluginsData(boolean reinstall) {
        if(!Installer.removeAllPlugins()){
            AHLogSystemGetter.reportErrorLog(132230, "clear plugins failed removeAllPlugins");
            L.e(TAG + "clear plugins failed ");
        }

        if(!PluginsInfo.getInstance().clearNativePluginsInfoData(sCurrentChannel)){
            AHLogSystemGetter.reportErrorLog(132230, "clear pdata failed clearNativePluginsInfoData");
            L.e(TAG + "clear pdata failed ");
        }
        // Captured right after deletion and before reloading, so the log shows the directory state
        // the removal left behind.
        String pluginDirInfo = debugPluginDirInfo();
        PluginsInfo.getInstance().reloadPluginInfo();
        ClassLoaderPool.destroy();
        AHLogSystemGetter.reportDebugLog(132351, String.format("after clearPluginsData initPluginInfo:%s; pluginDir:%s; isFirst:%b",
                PluginHelper.getPluginsInfo(), pluginDirInfo, reinstall));
    }

    @NonNull
    private static String debugPluginDirInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(" PdataDir.exists:"+ PluginsInfo.getPdataDir().exists());
        sb.append(" app_rt.exists:"+ new File("/data/data/com.miravex.autohome/app_rt").exists());
        return sb.toString();
    }

    /**
     * Only delegates to updateDownloadPlugins; neither version code is read.
     */
    private void updatePlugins(int currentVersionCode,int lastVersionCode) {
        updateDownloadPlugins();
    }
    private void updateNativePlugins(int currentVersionCode,int lastVersionCode) {
    }

    /**
     * Each pending entry maps an id to a path whose file holds a JSON download description. That
     * file is parsed, inserted into PluginsInfo and then deleted. The previous version is read
     * before insertion, so the callback can report the old-to-new change.
     */
    private void updateDownloadPlugins() {
        Map<Long, String> tobeInstalledPlugins = PluginsInfo.getInstance().getToBeinstalledPluginsInfo();
        L.d("tobeInstalledPlugins map size : "+tobeInstalledPlugins.size());
        for (Map.Entry<Long, String> entry : tobeInstalledPlugins.entrySet())
        {
            File apkFile = new File(entry.getValue());
            String json = getFileString(apkFile);
            Log.e("yedr", "read Json From " + entry.getValue()+"; And json-->"+json);

            PluginDownloadEntity item = JsonHelper.parsePluginDownloadEntity(json);
            // An unparseable file is skipped before the delete below, so it stays on disk.
            if (item==null) {
                continue;
            }
            String oldVersionCode=null;
            ApkEntity oldEntity = PluginsInfo.getInstance().getPluginInfo(item.getPackageName());
            // oldVersionCode stays null when the plugin was not known before.
            if(oldEntity!=null){
                oldVersionCode= oldEntity.getVersion()+"";
            }
            item.setIntantRun();
            boolean flag = PluginsInfo.getInstance().insertPluginsInfo(item);
            // Without a listener the insert still happens; only the callbacks are skipped.
            if (pluginsListener!=null) {
                if (flag) {
                    pluginsListener.onPluginsUpdateSuccess(item.getPackageName(), oldVersionCode, item.getVersion() + "");
                    AHLogSystemGetter.reportNormalLog(132216, "pre so plugin installation success when reboot:" +
                            "packagename:" + item.getPackageName() +
                            ",versioncode:" + item.getVersion() +
                            ", oldVersionCode-->"+oldVersionCode+
                            ", pluginInfo: " + Installer.getPluginInfo(item.getPackageName()));

                } else if (!flag) {
                    pluginsListener.onPluginsUpdateFailed(item.getPackageName(), oldVersionCode, item.getVersion() + "", "md5 failed");
                }
            }
            FileUtil.deleteFile(apkFile);
        }
    }
    /**
     * Reads the whole file into a buffer sized by available() and decodes it as UTF-8. It returns
     * null on any exception, which the JSON parser then receives. The stream is closed on both
     * paths.
     */
    private String getFileString(File file){
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int length = in.available();

            byte[] buffer = new byte[length];
            in.read(buffer);
            String res = EncodingUtils.getString(buffer, "utf-8");
            in.close();
            return res;
        } catch (Exception e) {
            if(in!=null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Skins are always taken from the armeabi directory, whatever the device ABI. Example:
     * "lib/armeabi/libskincom_x.so" is read from the "lib" folder beside the files directory and
     * installed as "libskincom_x.apk" in the private "rtskin" directory.
     */
    private void initSkins(ZipFile apkFile) {
        List<String> skins = fetchBundleFileList(apkFile,
                "lib/armeabi/libskincom_",
                ".so");
        if (skins==null) {
            return;
        }

        for(String currentSkin: skins){
            String fileNameInLibFolder = currentSkin.substring(currentSkin.lastIndexOf('/') + 1);

            File skinSo = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), fileNameInLibFolder);
            File skinDir = Optimus.getApplicationContext().getDir("rtskin", 0);

            String apkName = fileNameInLibFolder.replace(".so", ".apk");
            File skinFile = new File(skinDir, apkName);

            L.d("installing :"+fileNameInLibFolder);
            Installer.installPlugin(skinSo, skinFile);
        }
    }

    /**
     * Public entry for reinstalling plugins outside the task. It wipes data, reinstalls all
     * plugins, then marks the preferences as up to date. The return value is initPlugins' result:
     * false if any plugin failed to install.
     */
    public static boolean forceInitPlugins(ZipFile apkFile){
        clearPluginsData(false);
        boolean ret = initPlugins(apkFile);
        updateCacheVersion();
        return ret;
    }

    /**
     * Writes the host version reported by PluginsInfo as the last version. The stored channel is
     * left unchanged.
     */
    private static void updateCacheVersion() {
        SharedPreferences settings = Optimus.getApplicationContext().getSharedPreferences("optimus", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("firstrun", false);
        editor.putBoolean("plugin", true);
        editor.putInt(VERSION_KEY, PluginsInfo.getInstance().getHostVersion());
        editor.commit();
    }

    /**
     * The ABI prefix is chosen with arm64 checked before armeabi-v7a, so a device reporting both
     * uses the arm64 entries. folderName only appears in the log. Every matching entry is
     * attempted even after a failure. ret becomes false if any install fails, and an entry without
     * PluginsInfo metadata is only reported.
     */
    private static boolean initPlugins(ZipFile apkFile) {
        String libDir = getNativeSoDir(apkFile);
        String prefixStr = "lib/armeabi/libcom_";
        String folderName = "lib";
        if(isArm64()) {
            prefixStr = "lib/arm64-v8a/libcom_";
            folderName = "lib-main";
        }else if(isArmV7()) {
            prefixStr = "lib/armeabi-v7a/libcom_";
        }

        List<String> plugins = fetchBundleFileList(apkFile,prefixStr, ".so" );
        L.i(TAG + "----initPlugins, CPU_ABI:"+ Build.CPU_ABI +"; soApkZipDir:"+prefixStr+"; soLibDir:"+folderName+
            "; apkFile:"+apkFile.getName()+"; sandbox.NativeSoDir:"+libDir+"; PlSize:"+plugins.size());

        boolean ret = true;
        boolean firstRun = firstrunTest;
        for(String currentPlugins: plugins){
            // Example on arm64: "lib/arm64-v8a/libcom_a_b.so" gives file "libcom_a_b.so", package
            // "com.a.b" and target "libcom_a_b.apk".
            String fileNameInLibFolder = getFileNameFromEntryName(currentPlugins);
            String packageName = getPackageNameFromEntryName(currentPlugins);
            File pluginSoFile = new File(libDir, fileNameInLibFolder);
            String pluginApkName = fileNameInLibFolder.replace(".so", ".apk");

            ApkEntity pluginInfo = PluginsInfo.getInstance().getPluginInfo(packageName);
            L.v(TAG + "initPlugins(), fileNameFromEntryName:"+fileNameInLibFolder+"; packagename:"+packageName+"; PluginSoFile:"+ pluginSoFile.getAbsolutePath());
            if (pluginInfo != null) {
                L.v(TAG + "installing :"+fileNameInLibFolder+" version :"+pluginInfo.getVersion());
                File targetApk = Installer.installPlugin(pluginSoFile, packageName, pluginApkName, pluginInfo.getVersion());
                boolean installFlag = targetApk!=null? true:false;
                L.d("RyanTagreturn : " + installFlag);
                if (installFlag) {
                    if (L.debugLogEnable) {
                        L.d(TAG + "install finish:" +fileNameInLibFolder+" @ "+ pluginInfo);
                    }
                } else {
                    ret = false;
                    L.e(TAG + "install failed:" + fileNameInLibFolder);
                    AHLogSystemGetter.reportErrorLog(132214, "so plugin init failed :packagename:" + pluginInfo.getPackageName() + ",versioncode:" + pluginInfo.getVersion());
                }

                if (pluginInfo.isHasSo()) {
                    SoLibHelper.installSoLib(targetApk, packageName, pluginInfo.getVersion());
                }
                // The plugin is marked installed whether or not the install above succeeded.
                pluginInfo.setInstalled(true);
            } else {
                L.e(TAG + "packagename:" + packageName + " can not find in pdata.txt");
                AHLogSystemGetter.reportErrorLog(135100, 135195, TAG + "packagename:" + packageName + " can not find in pdata.txt");
            }
        }

        boolean firstrunTest = InitTask.firstrunTest;
        return ret;
    }
    private static boolean isArmV7() {
        return AbiUtils.isArmV7();
    }
    private static boolean isArm64() {
        return AbiUtils.isArm64();
    }

    /**
     * Returns null for a null zip. The system native library directory is preferred; in debug mode
     * an empty one throws. Otherwise the path is built from the folder FileUtil.getFolderName
     * returns for the APK path, plus "lib/arm64" on arm64 and "lib/arm" for every other ABI.
     */
    private static String getNativeSoDir(ZipFile zipFile) {
        if (zipFile == null) {
            return null;
        }
        String systemSoDir = Optimus.optmusContext.getApplicationContext().getApplicationInfo().nativeLibraryDir;
        if(!TextUtils.isEmpty(systemSoDir)){
            L.v(TAG +"getNativeSoDir:"+ systemSoDir);
            return systemSoDir;
        }

        if(Optimus.isDebugMode()){
            throw new RuntimeException("getNativeSoDir null");
        }

        StringBuilder builder = new StringBuilder();
        builder.append(FileUtil.getFolderName(zipFile
                .getName()));
        builder.append(File.separatorChar);

        builder.append("lib");
        builder.append(File.separatorChar);

        if(isArm64()){
            builder.append("arm64");
        }else if(isArmV7()){
            builder.append("arm");
        }else{
            builder.append("arm");
        }
        return builder.toString();
    }

    /**
     * Uses the same ABI selection and entry scan as initPlugins. For each plugin known to
     * PluginsInfo, Installer.checkPlugin decides whether the existing install can be kept;
     * otherwise it is reinstalled. A failed reinstall is reported along with the firstrun flag and
     * debug details.
     */
    private void checkPlugins(ZipFile apkFile, boolean firstrun) {
        String libDir = getNativeSoDir(apkFile);
        String prefixStr = "lib/armeabi/libcom_";
        if(isArm64()){
            prefixStr = "lib/arm64-v8a/libcom_";
        }else if(isArmV7()){
            prefixStr = "lib/armeabi-v7a/libcom_";
        }

        List<String> plugins = fetchBundleFileList(apkFile,
                                prefixStr, ".so");

        for(String currentPlugins: plugins){
            String fileNameInLibFolder = getFileNameFromEntryName(currentPlugins);
            String packageNameInLib = getPackageNameFromEntryName(currentPlugins);

            File pluginSo = new File(libDir, fileNameInLibFolder);

            String apkName = fileNameInLibFolder.replace(".so", ".apk");

            ApkEntity pluginInfo = PluginsInfo.getInstance().getPluginInfo(packageNameInLib);
            if (pluginInfo != null) {
                L.d("checkPlugins -> "+ fileNameInLibFolder+"; Version -> " + pluginInfo.getVersion());
                if (Installer.checkPlugin(pluginSo, packageNameInLib, apkName, pluginInfo.getVersion())) {
                    L.d("检查插件 → 存在不需要安装");
                } else {
                    L.d("检查插件 → 不存在,重新安装：" + apkName);


                    File reInstalledPlugin = Installer.reInstallPlugin(pluginSo, packageNameInLib, apkName, pluginInfo.getVersion());
                    boolean reInstallFinsh = reInstalledPlugin!=null?true:false;
                    if (reInstallFinsh) {
                        L.d("reinstall finish:" +fileNameInLibFolder);
                    } else {
                        L.e("reinstall failed:" + fileNameInLibFolder);
                        AHLogSystemGetter.reportErrorLog(132214, "checkPlugins: reinstall failed(), firstrun:"
                                +firstrun    +ClassLoaderHelper.getDebugApkInfo(pluginInfo) +AntiHicker.getAntiHicker(Globals.getApplication()) );
                    }
                    if (pluginInfo.isHasSo()) {
                        SoLibHelper.installSoLib(reInstalledPlugin, packageNameInLib, pluginInfo.getVersion());
                    }
                }
                // Marked installed after the check whether the install was kept, reinstalled or
                // failed.
                pluginInfo.setInstalled(true);
            } else {
                L.e("packagename:"+packageNameInLib+"can not find in pdata.txt");
            }
        }
    }

    /**
     * Only the existence of each skin's target .apk is checked. A present file is kept, and a
     * missing one is installed again from the lib folder.
     */
    private void checkSkins(ZipFile apkFile) {
        List<String> skins = fetchBundleFileList(apkFile,
                "lib/armeabi/libskincom_",
                ".so");
        if (skins==null) {
            return;
        }

        for(String currentSkin: skins){
            String fileNameInLibFolder = currentSkin.substring(currentSkin.lastIndexOf('/') + 1);

            File skinSo = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), fileNameInLibFolder);
            File skinDir = Optimus.getApplicationContext().getDir("rtskin", 0);

            String apkName = fileNameInLibFolder.replace(".so", ".apk");
            File skinFile = new File(skinDir, apkName);

            if(!skinFile.exists()){
                L.d("检查插件checkFile不存在并重新安装："+ skinFile.getAbsolutePath());
                L.d("reinstalling :"+fileNameInLibFolder);
                Installer.installPlugin(skinSo, skinFile);
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground. The boot broadcast is limited to this app's
     * own package. The listener reference is then dropped, and step 20 tells the watchdog thread
     * to exit.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        final Intent bootIntent = new Intent("com.miravex.autohome.boot");
        bootIntent.setPackage(Optimus.getApplicationContext().getPackageName());
        Optimus.getApplicationContext().sendBroadcast(bootIntent);

        pluginsListener = null;
        PluginsInfo.getInstance().initEnd();
        addStartUpStep(20);
        AHLogSystemGetter.reportErrorLog(132353, "startup finish; and callback..., cost:"+(System.currentTimeMillis()-mStartTime));
    }

    /**
     * Preference keys for the host version and channel recorded after the last completed full
     * install.
     */
    private static final String VERSION_KEY = "lastVersion";
    private static final String CHANNEL_KEY = "lastChannel";

    /**
     * Strips everything up to and including the ABI directory. The ABI test must match the one
     * used when scanning, or the cut lands in the wrong place. If the filter is absent, indexOf
     * returns -1 and the substring starts one character before the filter length instead of
     * throwing.
     */
    public static String getFileNameFromEntryName(String fileNameInZip){
        String filter = "lib/armeabi/";
        if(isArm64()){
            filter = "lib/arm64-v8a/";
        } else if(isArmV7()){
            filter = "lib/armeabi-v7a/";
        }
        int startPos = fileNameInZip.indexOf(filter) + filter.length();
        return fileNameInZip.substring(startPos);
    }

    /**
     * Takes the text between "lib/<abi>/lib" and ".so" and turns underscores into dots. Example:
     * "lib/armeabi-v7a/libcom_foo_bar.so" becomes "com.foo.bar". Every underscore becomes a dot,
     * so a package name that itself contains an underscore cannot be recovered.
     */
    public static String getPackageNameFromEntryName(String fileNameInZip){
        String filter = "lib/armeabi/lib";
        if(isArm64()){
            filter = "lib/arm64-v8a/lib";
        } else if(isArmV7()){
            filter = "lib/armeabi-v7a/lib";
        }
        int startPos = fileNameInZip.indexOf(filter) + filter.length();
        int endPos = fileNameInZip.indexOf(".so");

        String packageName = fileNameInZip.substring(startPos, endPos);
        return packageName.replace("_", ".");
    }

    /**
     * Copies assets/apks/<apkName> into the private "dex" directory in 255-byte chunks, then
     * ensures an "outdex" directory exists. Any exception is only printed.
     */
    private void copyApks(String apkName) {
        String apkPath = "apks/" + apkName;
        try {
            File apkDir = Optimus.getApplicationContext().getDir("dex", 0);
            apkDir.mkdir();
            File apkFile = new File(apkDir, apkName);
            InputStream is = Optimus.getApplicationContext().getAssets().open(apkPath);
            FileOutputStream fos = new FileOutputStream(apkFile);
            int byteCount = 0;
            byte[] buffer = new byte[255];
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            is.close();
            fos.close();

            File optDir = Optimus.getApplicationContext().getDir("outdex", 0);
            optDir.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Enumerates every entry of the zip and keeps names that start with preStr and end with
	 * sufStr. It never returns null. Any Throwable, including one from a null zip, is swallowed,
	 * and whatever was collected so far is returned, possibly empty.
	 */
	private static List<String> fetchBundleFileList(ZipFile zipFile, String preStr, String sufStr) {
        List<String> pluginList = new ArrayList<>();
        try {
            String fileInZip;
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry libZip = entries.nextElement();
                fileInZip = libZip.getName();
                // skip entries that try to escape the target directory
                if (fileInZip.contains("../")) {
                    continue;
                }
                if (fileInZip.startsWith(preStr) && fileInZip.endsWith(sufStr)) {
                    pluginList.add(fileInZip);
                }
            }
        } catch (Throwable e) {}
        return pluginList;
    }
}
