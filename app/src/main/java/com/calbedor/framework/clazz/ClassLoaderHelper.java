/*
 * Builds diagnostic text about plugin install state for crash reports and debug logs. traceCrash
 * and getDebugApkInfo gather the expected plugin file path, the app's lib directory, the host APK
 * source path, stored preferences and this app's running processes. They share the helpers below
 * to list directories and describe installed plugins. traceCrash throws its text as a
 * RuntimeException when no plugin file was found, while getDebugApkInfo returns its text and turns
 * any Exception into a short string. Each path under the data directory is resolved from the
 * parent of the application context's files directory.
 */
package com.calbedor.framework.clazz;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.InitTask;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginUpdateData;
import com.calbedor.framework.tools.BugKiller;
import com.calbedor.framework.tools.CollectionUtils;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class ClassLoaderHelper {
    /**
     * Returns at once when the plugin file was found. With null it builds a multi-part report and
     * always throws it, so the caller reaches its next line only when file is non-null; entity
     * must be non-null on the throwing path.
     */
    public static void traceCrash(File file, ApkEntity entity) {
        if (file != null) {
            return;
        }
        // The installed copy takes the library entry's name with .apk, e.g. libfoo.so gives
        // libfoo.apk; replace swaps every .so occurrence, not only a suffix.
        String apkName = entity.getApkName().replace(".so", ".apk");
        File expectedPluginFile = Installer.getPluginFile(entity.getPackageName(), entity.getVersion(), apkName);
        String expectedPluginPath = expectedPluginFile.getAbsolutePath();
        String installInfo = getPluginInstallInfo(entity.getPackageName());
        String libraryFileName = entity.getApkName();
        // Resolves <dataDir>/lib/<apkName> and reports its path and whether it exists.
        File apkFile = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), libraryFileName);
        String apkFilePath = apkFile.getAbsolutePath();
        boolean apkFileExists = apkFile.exists();
        String scanLibDir = getDirInfo(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"));
        String apkPath = Globals.getApplication().getApplicationInfo().sourceDir;
        boolean apkFileExists2 = new File(Globals.getApplication().getApplicationInfo().sourceDir).exists();
        // Also reports the install state of one fixed plugin package; this part is empty when
        // PluginsInfo has no entry for it.
        String platformInstall = getPluginInstallInfo("com.calbedor.plugin.uchuang");
        String scanTinkerDir = getDirInfo(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "tinker"));
        String romSpace = FileUtil.getRomAvailableSize();
        String deviceId = getDeviceId();
        String rootInfo = "; isRoot:" + FileUtil.isRoot();
        String pluginsInfoState = "\n PluginsInfo.hasInit-->" + PluginsInfo.getInstance().hasInit() +
                "; PluginsInfo.isInited-->" + PluginsInfo.getInstance().isInited() + getPluginsVersionInfo();
        String processInfo = "\n genProcessInfo-->" + genProcessInfo();
        // checkPluginsInfo runs while the message is being built and may force plugin
        // initialisation as a side effect.
        String pluginsCheck = "\n checkPluginsInfo-->" + checkPluginsInfo();
        throw new RuntimeException("Can't Find Plugin File-->" + expectedPluginPath + installInfo +
                "\n Scan lib/so File -->" + apkFilePath + "   exists-->" + apkFileExists +
                "\n Scan lib-->" + scanLibDir +
                "\n Scan sourcedir -->" + apkPath + "   exists-->" + apkFileExists2 +
                platformInstall +
                "\n tinker--> " + scanTinkerDir +
                "\n Device Info--> RomAvailableSize : " + romSpace + "; Device Id : " + deviceId + rootInfo + pluginsInfoState + processInfo + pluginsCheck);
    }

    /**
     * Returns a status code for the report: 0 when the host version check passes, 1 or -100 when
     * forced plugin initialisation from the host APK succeeds or fails, and -1 when the APK cannot
     * be opened as a zip.
     */
    private static int checkPluginsInfo() {
        if (PluginsInfo.getInstance().checkHostVersion()) {
            return 0;
        }
        try {
            ZipFile sourceFile = new ZipFile(getApplicationContext().getApplicationInfo().sourceDir);
            return InitTask.forceInitPlugins(sourceFile) ? 1 : -100;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Collects the same kinds of facts as traceCrash, plus MD5 digests and modification times of
     * the plugin file, the lib copy and the host APK, and the pending plugin update data. Any
     * Exception raised while building yields "Exception:" followed by its text.
     */
    public static String getDebugApkInfo(ApkEntity entity) {
        try {
            StringBuilder buffer = new StringBuilder();
            buffer.append(getVersionUpgradeInfo());
            String libraryFileName = entity.getApkName();
            File pluginFile = Installer.getPluginFile(entity.getPackageName(), entity.getVersion(), libraryFileName.replace(".so", ".apk"));
            buffer.append(" PluginInfo n:");
            buffer.append(entity.getPackageName());
            buffer.append(",v:");
            buffer.append(entity.getVersion());
            buffer.append(",d:");
            buffer.append(entity.getMd5());
            buffer.append(" PdataTime:");
            // PlSize is the number of plugin entries that PluginsInfo currently holds.
            buffer.append(BugKiller.getLastModifyTime(PluginsInfo.getPdataFile().getAbsolutePath()) + "; PlSize:" + PluginsInfo.getInstance().getPluginsInfo().size());
            PluginUpdateData pluginUpdateData = PluginsInfo.getInstance().getPluginUpdateHanlder().getPluginUpdateData();
            buffer.append("\n pudate");
            buffer.append(pluginUpdateData);
            buffer.append("\n PluginTime:");
            buffer.append(BugKiller.getLastModifyTime(pluginFile.getAbsolutePath()));
            buffer.append(" PMd5:");
            buffer.append(FileUtil.getMD5(pluginFile.getAbsolutePath()));
            buffer.append(getPluginInstallInfo(entity.getPackageName()));
            libraryFileName = entity.getApkName();
            File apkFile = new File(new File(Optimus.getApplicationContext().getFilesDir().getParentFile(), "lib"), libraryFileName);
            buffer.append("\n Scan lib/so File:");
            buffer.append(apkFile.getAbsolutePath());
            buffer.append(" md5:");
            buffer.append(FileUtil.getMD5(apkFile.getAbsolutePath()));
            buffer.append(" exists:");
            buffer.append(apkFile.exists());
            buffer.append("\n Scan sourcedir -->");
            buffer.append(Globals.getApplication().getApplicationInfo().sourceDir);
            buffer.append(" md5:");
            buffer.append(FileUtil.getMD5(Globals.getApplication().getApplicationInfo().sourceDir));
            buffer.append(" exists:");
            buffer.append(new File(Globals.getApplication().getApplicationInfo().sourceDir).exists());
            buffer.append("\n");
            buffer.append(PluginsInfo.getInstance().getCurrentHostVersionInfo());
            buffer.append(" genProcessInfo:" + genProcessInfo());
            // The full text is logged only when debug logging is on; it is returned either way.
            if (L.debugLogEnable) {
                L.d("getDebugApkInfo:" + buffer.toString());
            }
            return buffer.toString();
        } catch (Exception exception) {
            return "Exception:" + exception.toString();
        }
    }

    /**
     * Joins this app's process names, each prefixed with " process:"; the calling process carries
     * a "(current)" suffix.
     */
    static String genProcessInfo() {
        StringBuilder buffer = new StringBuilder();
        for (String p : getProcesses(getApplicationContext())) {
            buffer.append(" process:");
            buffer.append(p);
        }
        return buffer.toString();
    }

    /**
     * Keeps every process whose name contains this package name, which includes sub-processes such
     * as pkg:remote. Returns an empty list when the system reports no running processes.
     */
    private static List<String> getProcesses(Context context) {
        int pid = android.os.Process.myPid();
        List<String> list = new ArrayList();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() == null) {
            return list;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.processName.contains(context.getPackageName())) {
                if (info.pid == pid) {
                    list.add(info.processName + "(current)");
                } else {
                    list.add(info.processName);
                }
            }
        }
        return list;
    }

    /**
     * Describes one plugin's recorded version, whether it is installed and what its install
     * directory holds. Returns an empty string when the plugin is unknown or any Exception occurs,
     * so callers can append the result without checks.
     */
    private static String getPluginInstallInfo(String packageName) {
        try {
            StringBuilder buffer = new StringBuilder();
            ApkEntity installEntity = PluginsInfo.getInstance().getPluginInfo(packageName);
            if (installEntity == null) {
                return "";
            }
            buffer.append("\n ").append(packageName).append(" version-->").append(installEntity.getVersion() + " isPluginInstalled-->" + PluginsInfo.getInstance().isPluginInstalled(packageName));
            buffer.append("\n   DirInfo: ").append(getDirInfo(Installer.getPluginInstallDir(installEntity.getPackageName()).getAbsolutePath()));
            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the "optimus" preferences in private mode (0); a missing key reports firstrun as true
     * and lastVersion as 0.
     */
    private static String getPluginsVersionInfo() {
        SharedPreferences preference = Optimus.getApplicationContext().getSharedPreferences("optimus", 0);
        return " firstrun:" + preference.getBoolean("firstrun", true) + " lastVersion:" + preference.getInt("lastVersion", 0) + " lastChannel:" + preference.getString("lastChannel", "");
    }

    private static String getVersionUpgradeInfo() {
        return " versionUpgrade:" + Optimus.getApplicationContext().getSharedPreferences("optimus", 0).getString("versionUpgrade", "null");
    }

    private static String getDirInfo(File pluginFileDir) {
        if (pluginFileDir == null) {
            return "";
        }
        return getDirInfo(pluginFileDir.getAbsolutePath());
    }

    /**
     * Produces the directory path, two spaces, then every entry name found recursively, each
     * followed by a space; a missing or unreadable directory gives only the path and the spaces.
     */
    private static String getDirInfo(String pluginFileDir) {
        StringBuilder buffer = new StringBuilder();
        List<String> list = ScanDir(pluginFileDir, true);
        buffer.append(pluginFileDir).append("  ");
        if (CollectionUtils.isEmpty(list)) {
            return buffer.toString();
        }
        for (String fileName : list) {
            buffer.append(fileName);
            buffer.append(" ");
        }
        return buffer.toString();
    }

    /**
     * Returns bare names, not paths, depth-first, with each directory's name placed before its
     * contents. listFiles returns null for a missing path or a non-directory, which yields an
     * empty list.
     */
    private static List<String> ScanDir(String pluginFileDir, boolean recursive) {
        List<String> fileList = new ArrayList();
        File[] subFiles = new File(pluginFileDir).listFiles();
        if (subFiles == null) {
            return fileList;
        }
        for (int i = 0; i < subFiles.length; i++) {
            File f = subFiles[i];
            if (f.isFile()) {
                fileList.add(f.getName());
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1) {
                fileList.add(f.getName());
                if (recursive) {
                    List<String> subDirFiles = ScanDir(f.getPath(), recursive);
                    fileList.addAll(subDirFiles);
                }
            }
        }
        return fileList;
    }

    public static String getDeviceId() {
        return FileUtil.getDeviceId(getApplicationContext());
    }

    private static Context getApplicationContext() {
        return Globals.getApplication();
    }
}
