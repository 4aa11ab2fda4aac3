/*
 * Loads a native library by trying three sources in turn. First the normal System.loadLibrary
 * lookup, then a copy already placed in the app's data directory, and finally extraction of the
 * matching lib/ABI entry from the installed APK into that directory followed by System.load.
 * rtloadLibrary writes the file name and target path into static fields that findSo reads, so
 * findSo depends on rtloadLibrary having set them, and all calls share those fields. The result is
 * true as soon as one source loads.
 */
package com.calbedor.ahrnlibv2.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ReTryLoaderSo {

    //文件拷贝目录
    private static String newLibPath;

    /**
     * The file name form, for example "libfoo.so". Each rtloadLibrary call sets it, and it is used
     * to build both the target path and the APK entry name.
     */
    private static String libarayName;

    /**
     * True when System.loadLibrary succeeded for the bare name.
     */
    private static boolean sandboxPathIsExists;

    /**
     * Recomputed only when the plain lookup fails. A value left from an earlier call cannot change
     * the result, because the extraction check also requires that lookup to have failed.
     */
    private static boolean libIsExists;

    private static boolean isLoadSoSuccess = true;

    public static boolean rtloadLibrary(String name, Context activity) {
        //对name判断，静态创建的so都是以lib开头的，都已.so结尾的
        String bareName = name;
        // Both name forms reduce to the same pair: "foo" gives file "libfoo.so" and bare name
        // "foo", and "libfoo.so" keeps that file name and strips to bare name "foo". A name like
        // "foo.so" keeps the file name "foo.so" with bare name "foo".
        if (name.indexOf(".so") == -1) {
            libarayName = "lib" + name + ".so";
        }else{
            libarayName = name;
            bareName = name.substring(0, name.indexOf(".so"));
            if (bareName.startsWith("lib")) {
                bareName = bareName.substring(3);
            }
        }
        // The copy sits directly in the app's data directory as dataDir + "/" + the file name,
        // outside the platform's native library directories.
        newLibPath = activity.getApplicationInfo().dataDir + "/" + libarayName;
        //沙河路径是否存在
        sandboxPathIsExists = checkSandboxLoaderAndFileIsExists(bareName);
        if (!sandboxPathIsExists) {
            //沙盒目录
            libIsExists = checkSoFileIsExists(newLibPath);
        }
         //解压安装是否成功
        boolean reult = true;
        // Extraction runs only when both earlier attempts failed; otherwise the result stays true.
        if ((!libIsExists) && !sandboxPathIsExists) {
            boolean unpkgaar = findSo(activity);
            reult = unpkgaar;
        }
        return reult;
    }

    private static boolean findSo(Context activity) {
        ZipFile file = null;
        try {
            // sourceDir is the installed base APK, whose lib/ folders hold the packaged native
            // libraries.
            file = new ZipFile(activity.getApplicationContext().getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                InputStream stream = file.getInputStream(entry);
                String entryPath = entry.getName();
                if (entryPath.contains("../")) {
                    continue;
                }
                // Only ABIs that do not contain "x86" and do contain "armeabi" or "arm64", such as
                // armeabi-v7a or arm64-v8a, reach the copy. Only the entry in the folder of the
                // device's primary or secondary ABI is taken.
                if (entryPath.startsWith("lib/") && !Build.CPU_ABI.contains("x86")) {
                    if (Build.CPU_ABI.contains("armeabi") || Build.CPU_ABI.contains("arm64")) {
                        if (entryPath.equals("lib/" + Build.CPU_ABI + "/" + libarayName)
                                || entryPath.equals("lib/" + Build.CPU_ABI2 + "/" + libarayName)) {
                            // copySoFile overwrites any copy already at the target path and closes
                            // this entry's stream. The first matching entry ends the search with
                            // the result of System.load. If the copy failed and was deleted, the
                            // load throws and the method returns false.
                            copySoFile(stream, newLibPath);
                            try {
                                System.load(newLibPath);
                            } catch (UnsatisfiedLinkError e) {
                                e.printStackTrace();
                                return false;
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An I/O error while opening or reading the APK ends the search with false.
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * Overwrites any file at the target path, copying in 1 KB chunks. Synchronized so only one
     * copy runs at a time; errors are printed and the partial file is deleted.
     */
    private synchronized static void copySoFile(InputStream sourceStream, String targetFilePath) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[1024];
            int byteRead = 0;
            while ((byteRead = sourceStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(targetFilePath).delete();
        } finally {
            try {
                // The caller's stream is closed here as well, so it cannot be read again after
                // this call.
                sourceStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***
     * 检查目标路径是否存在同名so，是否可以load
     */
    private static boolean checkSoFileIsExists(String absoluteFilePath) {
        //文件全路径
        File file = new File(absoluteFilePath);
        // An existing copy that throws on load returns false, so rtloadLibrary moves on to
        // extracting a fresh copy from the APK.
        if (file.exists()) {
            try {
                System.load(absoluteFilePath);
                //判断是否可以load
            } catch (UnsatisfiedLinkError e) {//load失败，重新复制
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }


    private static boolean checkSandboxLoaderAndFileIsExists(String libraryName) {
        try {
            // loadLibrary maps the bare name to the platform file name, for example "foo" to
            // libfoo.so, and searches the app's native library directories for it.
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
