/*
 * Copies a plugin APK's native libraries for the device ABI into the app's private "rt" directory
 * at <package>/<version>/lib/, and deletes a plugin's whole directory on uninstall. installSoLib
 * walks the ZIP entries, picks the ABI folder for each entry and skips names containing "../". It
 * hands each matching file to installSoFile, which streams it to disk. A copy failure aborts the
 * walk and is reported through AHLogSystemGetter.
 */
package com.calbedor.framework.tools;

import android.content.Context;
import android.os.Build;

import com.calbedor.framework.core.Optimus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoLibHelper {
    private static final String TAG = "plgn[SoLibHelper]";

    /**
     * 根据插件包名和So名称获取系统拷贝路径临时属性
     * @return 插件目录下的So文件全目录
     */
    public static String getSoLibFile(String pluginPackageName, String soname) {
      return  "/data/data/com.miravex.autohome/app_rtdir/com.calbedor.plugin.videorecord/version.1/lib/" +  soname;
  }

    /**
     * Example: on an arm64 device, entry lib/arm64-v8a/libfoo.so of plugin com.x version 7 is
     * written to <rt>/com.x/7/lib/libfoo.so, while entries under lib/ for other ABIs are only
     * logged. Any exception stops the loop, so later libraries are not copied.
     */
    public static void installSoLib(File srcApkFile, String packagename, int version) {
        if (srcApkFile == null) {
            return;
        }

        L.d(TAG + "installSoLib " + srcApkFile.getAbsolutePath() + " for plugin " + packagename + " version-->" + version + "; CPU_ABI:" + Build.CPU_ABI);
        ZipFile apkfile = null;
        try {
            apkfile = new ZipFile(srcApkFile);
            Enumeration<? extends ZipEntry> entries = apkfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String fullFileName = zipEntry.getName();

                // ABI choice: names containing x86 keep armeabi; otherwise arm64-v8a is preferred,
                // then armeabi-v7a, then armeabi.
                String cpu_abi = "armeabi";
                if(!Build.CPU_ABI.contains("x86"))
                {
                    if (isArm64())
                    {
                        cpu_abi = "arm64-v8a";
                    }
                    else if( isArmV7())
                    {
                        cpu_abi = "armeabi-v7a";
                    }
                }

                if (fullFileName.contains("../")) {//防止攻击
                    continue;
                }
                // The trailing slash keeps lib/armeabi/ from matching lib/armeabi-v7a/ entries;
                // indexOf matches the folder anywhere in the entry name.
                if (fullFileName.indexOf(String.format("%s%s%s", "lib/", cpu_abi, "/")) != -1) {
                    L.d(TAG + "[ok]installSoLib From " + fullFileName);

                    String destFile = "";
                    File rtDir = Optimus.getApplicationContext().getDir("rt", Context.MODE_PRIVATE);
                    File pluginDir = new File(rtDir, packagename);
                    File soFileSaveDir = new File(pluginDir, String.valueOf(version));
                    // Only the name after the last separator is kept, so nested folders below the
                    // ABI folder are flattened into lib/.
                    String soFileName = fullFileName.substring(fullFileName.lastIndexOf(File.separator) + 1, fullFileName.length());
                    destFile = String.format("%s%s%s%s%s", soFileSaveDir, File.separator, "lib", File.separator, soFileName);

                    if (zipEntry.isDirectory()) {
                        File file = new File(destFile);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        continue;
                    }

                    installSoFile(apkfile, zipEntry, destFile);
                } else {
                    if (fullFileName.contains("lib/")) {
                        L.e(TAG + ", Don't find so:" + fullFileName);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Also catches the RuntimeException that installSoFile throws on an I/O failure.
            AHLogSystemGetter.reportErrorLog(132236, "install plugin soFile Failed; packagename:" + packagename + "," + "versioncode:" + version);
        } finally {
            if (apkfile != null) {
                try {
                    apkfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void installSoFile(ZipFile soZipFile, ZipEntry zipEntry, String destFile) {
        // Creates the lib folder on demand, taken as everything before the last slash of destFile.
        File saveSoFile = new File(destFile.substring(0, destFile.lastIndexOf("/")));
        if (!saveSoFile.exists()) {
            saveSoFile.mkdirs();
        }

        L.v(TAG + "mkdir " + saveSoFile.getAbsolutePath() + " install so file to -->" + destFile);
        BufferedOutputStream bo = null;
        BufferedInputStream bis = null;
        try {
            bo = new BufferedOutputStream(new FileOutputStream(destFile));
            bis = new BufferedInputStream(soZipFile.getInputStream(zipEntry));

            // Copies in 4 KB chunks until read returns -1.
            byte tmpBytes[] = new byte[4 * 1024];
            int len = 0;
            while ((len = bis.read(tmpBytes)) != -1) {
                bo.write(tmpBytes, 0, len);
            }
        } catch (IOException e) {
            // Deletes the partial file so a broken library is not left behind, then rethrows
            // unchecked so installSoLib stops and reports.
            e.printStackTrace();
            new File(destFile).delete();
            throw new RuntimeException(e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes every version directory of the plugin under app_rt. Returns true when nothing is
     * there.
     */
    public static boolean uninstallSoLib(String packagename) {
        File rtDir = Optimus.getApplicationContext().getDir("rt", Context.MODE_PRIVATE);
        File pluginDir = new File(rtDir, packagename);
        if (pluginDir.exists()) {
            return FileUtil.deleteDir(pluginDir);
        }
        return true;
    }

    private static boolean isArmV7() {
        return AbiUtils.isArmV7();
    }
    private static boolean isArm64() {
        return AbiUtils.isArm64();
    }
}
