/*
 * Loads a native library through a fallback chain: System.loadLibrary by bare name, then
 * System.load of a copy in the app's data directory, then extracting the matching ABI entry from
 * the installed APK to that same path and loading it. rtloadLibrary must run first because it
 * fills the static libarayName and newLibPath fields that findSo and isLoadSo read, and every call
 * shares these fields.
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

public class BlackBoxReTryLoaderSo {

	/**
	 * Full file name such as libfoo.so, matched against APK entry names.
	 */
	private static String libarayName;
	private static String newLibPath;

	private static boolean libIsExists = false;
	private static boolean sandboxPathIsExists = false;

	private static boolean isLoadSoSuccess = true;

	public static boolean rtloadLibrary(String libName,Context context) {

		// Example: "foo" gives libarayName "libfoo.so" and bareName "foo"; "libfoo.so" keeps that
		// name and strips back to "foo"; "foo.so" keeps "foo.so" with bareName "foo".
		String bareName = libName;
		if(libName.indexOf(".so") == -1){
			libarayName = "lib"+libName+".so";
		}else{
			libarayName = libName;
			bareName = libName.substring(0, libName.indexOf(".so"));
			if (bareName.startsWith("lib")) {
				bareName = bareName.substring(3);
			}
		}

		BlackBoxLogUtil.d("reTryLoader", "so库全称：" + libarayName + " PID :" + android.os.Process.myPid());
		// Absolute target used both for the cached copy and for the extracted file.
		newLibPath = context.getApplicationInfo().dataDir + "/" + libarayName;

		// Receives the bare name, without "lib" and ".so", as System.loadLibrary expects.
		sandboxPathIsExists = checkSandboxLoaderAndFileIsExists(bareName);
		if(!sandboxPathIsExists){
			BlackBoxLogUtil.d("reTryLoader", "从默认路径loader失败，检测沙箱是否有备份");
			libIsExists = checkSoFileIsExists(newLibPath);
		}

		// When loadLibrary succeeded, libIsExists is not refreshed, but the sandbox flag alone
		// makes this test false, so true is returned.
		if (!libIsExists && !sandboxPathIsExists) {
			BlackBoxLogUtil.d("reTryLoader", "默认路径和沙箱都无备份，重新copy文件");
			return findSo(context);
		} else {
			return true;
		}
	}

	// Extracts the library from the installed APK into the data dir and loads it from there.
	private static boolean findSo(Context context) {

		ZipFile zipFile = null;

		try {
			BlackBoxLogUtil.d("reTryLoader", "cpu架构： " + Build.CPU_ABI);
			BlackBoxLogUtil.d("reTryLoader", "sourceDir: " + context.getApplicationContext().
					getApplicationInfo().sourceDir);
			zipFile = new ZipFile(context.getApplicationContext().
					getApplicationInfo().sourceDir);
			Enumeration<?> entries = zipFile.entries();

			// The first entry that isLoadSo accepts decides the outcome; a failed load returns
			// false without trying any later entry.
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				InputStream in = zipFile.getInputStream(zipEntry);
				String entryName = zipEntry.getName();

				if (entryName.contains("../")) {
					continue;
				}

				if (isLoadSo(entryName)) {
					BlackBoxLogUtil.d("reTryLoader", "apk包中找到要载入的库： " + entryName);
					copySoFile(in, newLibPath);
					try {
						System.load(newLibPath);
						BlackBoxLogUtil.d("reTryLoader", "load+" + newLibPath + "+成功");
						return true;
					} catch (UnsatisfiedLinkError e) {
						e.printStackTrace();
						BlackBoxLogUtil.d("reTryLoader", "load+" + newLibPath + "+失败");
						return false;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when no entry matches, e.g. on any x86 device, or when opening or reading the
		// APK throws IOException.
		return false;
	}

	/**
	 * Takes only the entry in the folder of the device's primary or secondary ABI, on ARM devices
	 * (armeabi, armeabi-v7a, arm64-v8a).
	 */
	private static boolean isLoadSo(String name) {
		// Example: with CPU_ABI arm64-v8a and libarayName libfoo.so, only lib/arm64-v8a/libfoo.so,
		// or the same file under CPU_ABI2's folder, is accepted.
		if (name.startsWith("lib/")
				&& !Build.CPU_ABI.contains("x86")
				&& (Build.CPU_ABI.contains("armeabi") || Build.CPU_ABI.contains("arm64")) &&
				(name.equals("lib/" + Build.CPU_ABI + "/" + libarayName)
						|| name.equals("lib/" + Build.CPU_ABI2 + "/" + libarayName))) {
			return true;
		}
		return false;
	}

	/**
	 * Locks on the class so two callers cannot write the target file at once. Errors are printed
	 * and the partial file is deleted, so the caller's System.load fails.
	 */
	private synchronized static void copySoFile(InputStream in, String newPath) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream; the copy goes in 1024-byte chunks and overwrites
			// any earlier file.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (Exception e) {
			BlackBoxLogUtil.d("复制文件操作出错");
			e.printStackTrace();
			new File(newPath).delete();
		} finally {
			try {
				// The entry stream passed in is closed here on every path, so the caller must not
				// reuse it.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Tries System.load only if a file already exists at the path; a load error is printed and
	 * gives false.
	 */
	private static boolean checkSoFileIsExists(String newLibPath){
		File file = new File(newLibPath);
		if(file.exists()){
			try {
				System.load(newLibPath);
				BlackBoxLogUtil.d("reTryLoader", "loadlibrary成功");
				return true;
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The parameter shadows the static field and holds the bare name, which System.loadLibrary
	 * maps to the platform file name, e.g. foo to libfoo.so.
	 */
	private static boolean checkSandboxLoaderAndFileIsExists(String libarayName){
		try {
			System.loadLibrary(libarayName);
			BlackBoxLogUtil.d("reTryLoader", "loadlibrary成功");
			return true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return false;
	}

}
