/*
 * Keeps one JSON install record per plugin package in the private "optimus" SharedPreferences,
 * keyed by package name. saveInstallLog reads the package and version from the APK's folder path
 * and merges the new result code into the record. Unless the code is -1, it then queues CheckMd5
 * on a three-thread pool, which adds the file's hash later. checkMd5, reInstall and canReInstall
 * reread the same record to change its result code, version or re-install flag. All writes go
 * through putEntity2Sp under the class lock.
 */
package com.calbedor.framework.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.InstallEntity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginRecord {
    /**
     * Runs CheckMd5 tasks off the caller's thread, at most three at once.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

    /**
     * Example: a file under .../app_rt/com.x/7/ gives package com.x and version 7, while a path
     * without "rt/" or with a non-numeric version records nothing. A result of -1 stores size 0
     * and skips the MD5 check.
     */
    public static void saveInstallLog(File apkFile, int installResult) {
        String[] strs = getVersionAndPackageName(apkFile);
        if (strs == null || strs.length != 2) {
            return;
        }
        String packageName = strs[0];
        if (!StringUtil.isNumeric(strs[1]) || TextUtils.isEmpty(packageName)) {
            return;
        }
        int version = Integer.valueOf(strs[1]);

        String spStr = getInstallInfo(packageName);
        InstallEntity installEntity = null;
        try {
            installEntity = JsonHelper.parseInstallEntity(spStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long fileSize = 0;
        if (installResult != -1) {
            fileSize = FileUtil.getFileSize(apkFile.getAbsolutePath());
        }
        long curTime = System.currentTimeMillis();

        if (installEntity == null) {
            installEntity = new InstallEntity(packageName, version, true, installResult, fileSize, curTime);
        } else {
            // Re-install status changes only when the previous result was neither -1 nor -2: a new
            // -2 sets status 2, and any other code except -1 sets status 1, each with an error
            // report.
            if (installEntity.getRet() != -1 && installEntity.getRet() != -2) {
                if (installResult == -2) {
                    installEntity.setReInstallStatus(2);
                    AHLogSystemGetter.reportErrorLog(135100,
                            135131, apkFile.getAbsolutePath() + "-- ReInstall Success");
                } else if (installResult != -1) {
                    installEntity.setReInstallStatus(1);
                    AHLogSystemGetter.reportErrorLog(135100,
                            135130, apkFile.getAbsolutePath() + "-- ReInstall Fail." + " Reason : " + installResult);
                }
            }
            installEntity.setRet(installResult);
            installEntity.setVersion(version);
            installEntity.setFileLength(fileSize);
            installEntity.setInstallTime(curTime);
        }

        // Stored before the MD5 check is queued. CheckMd5 later reloads the stored record and
        // writes it again with the MD5 filled in.
        putEntity2Sp(packageName, installEntity);

        if (installResult != -1) {
            CheckMd5 runnable = new CheckMd5(apkFile, packageName, installEntity);
            threadPool.submit(runnable);
        }

    }

    /**
     * Returns "" when nothing is stored for the package.
     */
    private static String getInstallInfo(String packageName) {
        SharedPreferences sp = Optimus.getApplicationContext().getSharedPreferences("optimus", Context.MODE_PRIVATE);
        return sp.getString(packageName, "");
    }

    /**
     * Static synchronized, so it shares the PluginRecord.class lock with the block in
     * CheckMd5.run; commit() writes synchronously.
     */
    private static synchronized void putEntity2Sp(String packageName, InstallEntity installEntity) {
        if (TextUtils.isEmpty(packageName) || installEntity == null) {
            return;
        }
        String jsonStr = JsonHelper.genInstallEntityJson(installEntity);

        SharedPreferences sp = Optimus.getApplicationContext().getSharedPreferences("optimus", Context.MODE_PRIVATE);
        sp.edit().putString(packageName, jsonStr).commit();
    }

    /**
     * Sets result -4 and allows re-install when both the plugin file's MD5 and the stored MD5
     * differ from entity's MD5. Nothing changes when there is no record, the stored result is -1,
     * the file is missing, or the folder version differs from entity's version.
     */
    public static void checkMd5(ApkEntity entity) {
        if (entity == null) {
            return;
        }

        String spStr = getInstallInfo(entity.getPackageName());
        InstallEntity installEntity = null;
        try {
            installEntity = JsonHelper.parseInstallEntity(spStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (installEntity == null) {
            return;
        }
        if (installEntity.getRet() == -1) {
            return;
        }

        File apkFile = Installer.getPluginFile(entity.getPackageName());
        String md5 = PluginMd5.md5(apkFile);

        if (apkFile == null || !apkFile.exists()) {
            return;
        }

        String[] strs = getVersionAndPackageName(apkFile);

        if (Integer.valueOf(strs[1]).intValue() != entity.getVersion()) {
            return;
        }

        // A null first hash never counts as equal, as StringUtils.equals returns false for it.
        if (!StringUtils.equals(md5, entity.getMd5()) && !StringUtils.equals(installEntity.getMd5(), entity.getMd5())) {
            installEntity.setRet(-4);
            installEntity.setCanReInstall(true);
            putEntity2Sp(entity.getPackageName(), installEntity);
        }
    }

    /**
     * Integer.MAX_VALUE means no readable record.
     */
    public static int getInstallResult(String packageName) {
        String spStr = getInstallInfo(packageName);
        InstallEntity installEntity = null;
        try {
            installEntity = JsonHelper.parseInstallEntity(spStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (installEntity == null) {
            return Integer.MAX_VALUE;
        }

        return installEntity.getRet();

    }

    /**
     * Clears the re-install flag and sets the version; with no record it creates one with result
     * Integer.MAX_VALUE and size 0.
     */
    public static void reInstall(String packageName, int version) {
        String spStr = getInstallInfo(packageName);
        InstallEntity installEntity = null;
        try {
            installEntity = JsonHelper.parseInstallEntity(spStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (installEntity == null) {
            long curTime = System.currentTimeMillis();
            installEntity = new InstallEntity(packageName, version, false, Integer.MAX_VALUE, 0, curTime);
        } else {
            installEntity.setCanReInstall(false);
            installEntity.setVersion(version);
        }
        putEntity2Sp(packageName, installEntity);
    }

    /**
     * Returns true on every path. Its only effect is saving canReInstall=true when a record
     * exists, ver is not newer than the stored version and the APK is missing.
     */
    public static boolean canReInstall(File apk, String packagename, int ver) {
        String spStr = getInstallInfo(packagename);
        InstallEntity installEntity = null;
        try {
            installEntity = JsonHelper.parseInstallEntity(spStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (installEntity == null) {
            return true;
        }

        if (ver > installEntity.getVersion()) {
            return true;
        }

        if (apk == null || !apk.exists()) {
            installEntity.setCanReInstall(true);
            putEntity2Sp(packagename, installEntity);
        }
        return true;
    }

    /**
     * Splits the parent path after the first "rt/", giving [packageName, version] for
     * .../app_rt/com.x/7. It returns null for a null file or when there is no "rt/", and deeper
     * folders yield more parts.
     */
    private static String[] getVersionAndPackageName(File apkFile) {
        if (apkFile == null) {
            return null;
        }
        String pathStr = apkFile.getParent();
        String sub = "rt" + File.separator;
        int index = pathStr.indexOf(sub);
        if (index < 0) {
            return null;
        }
        pathStr = pathStr.substring(index + sub.length());
        return pathStr.split(File.separator);
    }

    /**
     * Stores the APK's MD5 in the record and sets result -3 when that hash differs from
     * PluginsInfo's MD5 for the same version.
     */
    static class CheckMd5 implements Runnable {

        private File file;
        private String packageName;
        private InstallEntity entity;

        public CheckMd5(File apkFile, String packagename, InstallEntity installEntity) {
            this.file = apkFile;
            this.packageName = packagename;
            entity = installEntity;
        }

        @Override
        public void run() {
            if (entity == null || file == null || !file.exists()) {
                return;
            }
            String[] strs = getVersionAndPackageName(file);
            int version = Integer.valueOf(strs[1]);
            ApkEntity apkEntity = PluginsInfo.getInstance().getPluginInfoByPackageName(packageName);
            // Hashing runs before taking the lock so the slow file read does not block other
            // writers.
            String md5 = PluginMd5.md5(file);
            synchronized (PluginRecord.class) {
                InstallEntity current = null;
                try {
                    // Rereads the record under the lock so changes saved since queuing are kept;
                    // the captured entity is used only when no stored record parses.
                    current = JsonHelper.parseInstallEntity(getInstallInfo(packageName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (current != null) {
                    entity = current;
                }
                if (apkEntity != null && !StringUtils.equals(md5, apkEntity.getMd5()) && version == apkEntity.getVersion()) {
                    entity.setRet(-3);
                }

                entity.setMd5(md5);
                putEntity2Sp(packageName, entity);
            }
        }

    }
}
