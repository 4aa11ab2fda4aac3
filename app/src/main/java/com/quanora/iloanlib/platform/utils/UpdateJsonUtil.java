/*
 * Reports whether the installed APK carries native libraries for arm64-v8a. checkArm64soFile
 * extracts the APK found at the application's sourceDir into test/keplercache under the cache
 * directory. On later calls it reuses that extraction instead of unzipping again. findArm64 then
 * scans the extracted top level for a lib folder that holds an arm64-v8a folder. The cache
 * directory is state shared between calls, so a stale or partial extraction left there decides
 * later results.
 */
package com.quanora.iloanlib.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.utils.DecompressZip;

import java.io.File;

public class UpdateJsonUtil {
    /**
     * 检测arm64-v8a的库，宿主包中没有项目工程的so库时可直接检测本方法返回的结果
     *
     * @param context
     * @return 是否包含arm64-v8a目录
     */
    public static boolean checkArm64soFile(Context context) {
        String packageName = context.getApplicationInfo().packageName;

        File file = null;

        long start = System.currentTimeMillis();

        boolean hasFile = false;

        String Taget_path = context.getCacheDir() + File.separator + "test" + File.separator + "keplercache";
        File file_Taget = new File(Taget_path);

        // Any non-empty cache directory counts as a finished extraction. An empty or missing one
        // triggers a fresh unzip.
        if (file_Taget.exists() && file_Taget.isDirectory() && file_Taget.listFiles().length > 0) {//如果缓存目录有数据，防止重复解压，以缓存内文件检测 判断结果返回
            PALog.i("hyytest", "有已解压缓存文件,无需重复解压");
            hasFile = findArm64(file_Taget);
        } else {//如果没有缓存数据，则解压apk
            try {

                // sourceDir is the path of the installed APK file. An unknown package name lands
                // in the catch and yields false.
                file = new File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);

                PALog.i("hyytest", "apk文件名是 : " + file.getName() + "; \n apk文件路径是: " + file.getAbsolutePath());

                DecompressZip unzip = new DecompressZip(file.getAbsolutePath(), Taget_path);
                String result = unzip.unzip();

                long end = System.currentTimeMillis();

                PALog.i("hyytest", "解压文件用时 : " + (end - start) + "; 解压结果:" + result);

                // Only a result string of "0" is treated as success. Any other result returns
                // false without scanning.
                if (result.equals("0")) {
                    PALog.i("hyytest", "解压成功");
                    File file_Target = new File(Taget_path);
                    PALog.i("hyytest", "解压目标路径是: " + file_Target.getAbsolutePath());
                    hasFile = findArm64(file_Target);
                } else {
                    PALog.e("hyytest", "apk文件解压失败");
                    hasFile = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                hasFile = false;
            }
        }
        return hasFile;
    }


    /**
     * Returns true at the first lib/arm64-v8a directory found. It returns false for an empty or
     * unreadable folder, or when no such directory is present. Only that one level under lib is
     * examined.
     */
    private static boolean findArm64(File apkFolder) {
        boolean hasArm64SoFile = false;
        File[] files = apkFolder.listFiles();
        if (null == files || files.length <= 0) {
            hasArm64SoFile = false;
        } else {
            for (File apkFile : files) {
                PALog.e("hyytest", "apk目录下文件有: " + apkFile.getName());
                if (apkFile.getName().equals("lib") && apkFile.isDirectory()) {
                    File[] libFiles = apkFile.listFiles();
                    if (null != libFiles && libFiles.length > 0) {
                        for (File libFile : libFiles) {
                            PALog.e("hyytest", "lib目录下文件有: " + libFile.getName());
                            if (libFile.getName().equals("arm64-v8a") && libFile.isDirectory()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return hasArm64SoFile;
    }

}
