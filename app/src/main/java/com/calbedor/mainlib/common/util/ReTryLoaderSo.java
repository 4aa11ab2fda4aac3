/*
 * Loads a native library by trying up to three sources in turn: the system's normal library lookup
 * through System.loadLibrary, then a copy under the app's dataDir, then a fresh copy extracted
 * from the APK into that dataDir path. rtloadLibrary normalizes the name and sets the static
 * newLibPath and libarayName. findSo later reads both of these statics, so they must be set first.
 * Each step loads the library itself, so a true result means the library is already loaded.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ReTryLoaderSo {

    private static final String FLAG = "reTryLoader";
    /**
     * Target file dataDir/libarayName. It is written on each rtloadLibrary call and then used as
     * both the cached-copy path and the extraction destination.
     */
    private static String newLibPath;
    private static String libarayName;
    private static boolean libIsExists = false;
    private static boolean sandboxPathIsExists = false;
    /**
     * so loader是否成功
     */
    private static boolean isLoadSoSuccess = true;

    /**
     * Accepts either a bare name or a file name and returns true once some source loads. It
     * returns false only if all three attempts fail.
     */
    public static boolean rtloadLibrary(String libName, Context context) {
        String bareName = libName;
        // For example, "foo" gives libarayName "libfoo.so" and bareName "foo". "libfoo.so" keeps
        // its file name and strips both ".so" and "lib" to get bareName "foo", which is the form
        // System.loadLibrary expects.
        if (libName.indexOf(".so") == -1) {
            libarayName = "lib" + libName + ".so";
        } else {
            libarayName = libName;
            bareName = libName.substring(0, libName.indexOf(".so"));
            if (bareName.startsWith("lib")) {
                bareName = bareName.substring(3);
            }
        }
        LogUtil.d(FLAG, "so库全称：" + libarayName + " PID :"
                + android.os.Process.myPid());
        newLibPath = context.getApplicationInfo().dataDir + "/" + libarayName;
        //先从正常的路径loader,所有so都在沙箱中,路径在/data/user/0/pkgname/lib/*
        sandboxPathIsExists = checkSandboxLoaderAndFileIsExists(bareName);
        //沙箱loader失败,查看默认路径是否有缓存文件,默认路径为应用dataDir下的so文件
        if (!sandboxPathIsExists) {
            LogUtil.d(FLAG, "从默认路径loader失败，检测沙箱是否有备份");
            // The dataDir copy is tried only after the normal lookup fails.
            libIsExists = checkSoFileIsExists(newLibPath);
        }
        if (libIsExists || sandboxPathIsExists) {
            return true;
        } else {//两者都没有,重新copy文件
            LogUtil.d(FLAG, "默认路径和沙箱都无备份，重新copy文件");
            // Extraction overwrites newLibPath, so a cached copy that failed to load is replaced
            // here.
            boolean ret = findSo(context);
            return ret;
        }
    }


    /**
     * Scans every APK entry and acts on the first entry named lib/<primary ABI>/libarayName or
     * lib/<secondary ABI>/libarayName. Matching happens only when the ABI string contains
     * "armeabi" or "arm64" and not "x86". On any other ABI, or when no entry matches, the method
     * returns false.
     */
    private static boolean findSo(Context context) {
        ZipFile zipFile = null;
        try {
            LogUtil.d(FLAG, "cpu架构： " + Build.CPU_ABI);
            LogUtil.d(FLAG, "sourceDir: " + context.getApplicationContext().getApplicationInfo().sourceDir);
            /**文件作用:获取apk文件中lib目录下面的文件列表*/
            zipFile = new ZipFile(context.getApplicationContext().getApplicationInfo().sourceDir);
            /** 遍历其中的文件和目录信息*/
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                InputStream zin = zipFile.getInputStream(zipEntry);
                String name = zipEntry.getName();
                //保证不会文件路劲中的类似（../）改变路径
                if(!name.contains("../")&&name.startsWith("lib/")){
                    //根据模拟器架构获取要匹配的apk中的so目录
                    if (!Build.CPU_ABI.contains("x86")) {
                        // Android 手机是armeabi 和 armeabi-v7a 架构
                        if (Build.CPU_ABI.contains("armeabi") || Build.CPU_ABI.contains("arm64")) {
                            // 只取本机主/次ABI目录下的so
                            if (name.equals("lib/" + Build.CPU_ABI + "/" + libarayName)
                                    || name.equals("lib/" + Build.CPU_ABI2 + "/" + libarayName)) {
                                LogUtil.d(FLAG, "apk包中找到要载入的库： " + name);
                                // The file is written before loading. If the copy throws, the
                                // partial file is deleted, System.load then fails, and the method
                                // returns false.
                                copySoFile(zin, newLibPath);
                                try {
                                    System.load(newLibPath);
                                    LogUtil.d(FLAG, "load+" + newLibPath + "+成功");
                                    return true;
                                } catch (UnsatisfiedLinkError e) {
                                    e.printStackTrace();
                                    LogUtil.d(FLAG, "load+" + newLibPath + "+失败");
                                    // The first matching entry decides the result, and the scan
                                    // stops here even if the other ABI directory holds a copy.
                                    return false;
                                }
                            }

                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally also covers the early returns from inside the loop.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // This is reached on an IOException or when no entry matched.
        return false;
    }


    /**
     * 复制文件
     */
    private synchronized static void copySoFile(InputStream inStream, String newPath) {
        // Synchronized on the class, so two copies into the same path cannot interleave their
        // writes.
        OutputStream fs = null;
        try {
            int byteread = 0;
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns a count of zero or less.
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
        } catch (Exception e) {
            LogUtil.d("复制文件操作出错");
            e.printStackTrace();
            // Removes a partially written file so a later existence check does not find a
            // truncated library.
            new File(newPath).delete();
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * 判断默认路径so文件是否有备份
     */
    private static boolean checkSoFileIsExists(String newLibPath) {
        // Returns false when the file is missing, without attempting a load. It returns true only
        // if System.load succeeds.
        File file = new File(newLibPath);
        boolean blRet=false;
        if (file.exists()) {
            try {
                System.load(newLibPath);
                LogUtil.d(FLAG,"loadlibrary成功");
                blRet=true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                blRet=false;
            }
        }
        return blRet;
    }


    /**
     * 从正常的路径loader,会自动找到沙箱路径
     */
    private static boolean checkSandboxLoaderAndFileIsExists(String libName) {
        // Takes the bare name without "lib" or ".so"; for example, "foo" resolves to libfoo.so.
        boolean blRet=true;
            try {
                System.loadLibrary(libName);
                LogUtil.d(FLAG,"loadlibrary成功");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                blRet = false;
            }
        return blRet;
    }

}
