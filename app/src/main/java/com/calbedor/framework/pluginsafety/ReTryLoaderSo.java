/*
 * Loads a native library by trying three sources in turn: the platform search by bare name, a file
 * of the same name in the app's data directory, and finally the matching entry in the APK's lib
 * folder, which is copied into that data directory and loaded from there. rtloadLibrary computes
 * the file name and target path into static fields that findSo and copySoFile then read, so each
 * call overwrites the state left by the previous one. It returns true only when one of the steps
 * loads the library.
 */
package com.calbedor.framework.pluginsafety;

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
	// so名
	private static String libarayName;
	private static String newLibPath;
	private static boolean sandboxPathIsExists;
	// 判断指定目录下是否有该so
	private static boolean libIsExists;
	private static boolean isLoadSoSuccess = true;

	/**
	 * 
	 * @param libraryName
	 *            要加载的库名
	 */
	public static boolean rtloadLibrary(String libraryName, Context context) {
		// 如果不包含.so 则自动拼接上lib和so
		String bareName = libraryName;
		// Without ".so", "lib" and ".so" are added, so "PluginCK" gives libPluginCK.so with bare
		// name PluginCK. "libFoo.so" keeps its file name and yields bare name Foo, cut at the
		// first ".so".
		if (libraryName.indexOf(".so") == -1) {
			libarayName = "lib" + libraryName + ".so";
		} else {
			libarayName = libraryName;
			bareName = libraryName.substring(0, libraryName.indexOf(".so"));
			if (bareName.startsWith("lib")) {
				bareName = bareName.substring(3);
			}
		}

		// One target path serves both the direct load and the copy from the APK, for example
		// <dataDir>/libPluginCK.so.
		newLibPath = context.getApplicationInfo().dataDir + "/" + libarayName;

		// 判断沙盒目录中是否存在so并加载
		sandboxPathIsExists = checkSandboxLoaderAndFileIsExists(bareName);
		if (!sandboxPathIsExists) {
			// 判断指定目录下是否有该so
			libIsExists = checkSoFileIsExists(newLibPath);
		}
		// libIsExists is reassigned only when the first step fails, but this test also requires
		// sandboxPathIsExists to be false, so a value left from an earlier call cannot skip
		// findSo.
		if (libIsExists == false && sandboxPathIsExists == false) {
			// 搜索apk包中的所有文件对比文件名
			return findSo(context);
		}
		return true;
	}

	/**
	 * 搜索apk包中的所有文件对比文件名
	 * 
	 * @param context
	 */
	private static boolean findSo(Context context) {

		ZipFile zf = null;
		try {
			zf = new ZipFile(context.getApplicationContext()
					.getApplicationInfo().sourceDir);
			// Entries are scanned in APK order. The first entry that matches an ABI folder is
			// copied and loaded, and if that load fails the scan stops and returns false without
			// trying later entries.
			for (Enumeration<?> rs = zf.entries(); rs.hasMoreElements();) {
				ZipEntry ze = (ZipEntry) rs.nextElement();
				InputStream zipInputStream = zf.getInputStream(ze);
				String name = ze.getName();
				if (name.contains("../")) {
					continue;
				}
				if (name.startsWith("lib/")) {
					// On any ABI string containing x86, every lib entry is skipped, so findSo
					// returns false. ABIs that pass neither test are also never copied.
					if (Build.CPU_ABI.contains("x86")) {
						continue;
					}
					// With CPU_ABI "armeabi-v7a" and libPluginCK.so, only
					// lib/armeabi-v7a/libPluginCK.so or the same file under the CPU_ABI2 folder
					// can match.
					if (Build.CPU_ABI.contains("armeabi") || Build.CPU_ABI.contains("arm64")) {
						// Only the entry in the folder of the device's primary or secondary ABI
						// qualifies.
						if (name.equals("lib/" + Build.CPU_ABI + "/" + libarayName)
								|| name.equals("lib/" + Build.CPU_ABI2 + "/" + libarayName)) {
							// 如果找到则将其copy到指定位置
							copySoFile(zipInputStream, newLibPath);

							// 然后加载
							try {
								// Loads from the copied file. If copySoFile failed and deleted
								// that file, this throws, and the break below ends the search.
								System.load(newLibPath);
								return true;
							} catch (UnsatisfiedLinkError ler) {
								ler.printStackTrace();
							}
							break;

						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 将找到的so文件copy到指定的目录中
	 * 
	 * @param zipInputStream
	 * @param lName
	 */
	private static synchronized void copySoFile(
			InputStream zipInputStream, String lName) {
		OutputStream fos = null;
		try {
			// Opening the stream truncates any existing file at that path. On any exception the
			// partial file is deleted, so checkSoFileIsExists on a later call will not find a
			// truncated library.
			fos = new FileOutputStream(lName);
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = zipInputStream.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			new File(lName).delete();
		} finally {
			try {
				zipInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 判断指定目录下是否有该so
	 * 
	 * @param libPath
	 *            so文件路径
	 * @return 存在返回true 并且加载成功
	 */
	private static boolean checkSoFileIsExists(String libPath) {
		File file = new File(libPath);
		// Returns true only if the file exists and System.load accepts it. A load error is printed
		// and treated as absent, which sends rtloadLibrary on to findSo.
		if (file.exists()) {
			try {
				System.load(libPath);
				return true;
			} catch (UnsatisfiedLinkError ler) {
				ler.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 判断沙盒目录中是否存在so并加载
	 */
	private static boolean checkSandboxLoaderAndFileIsExists(String libraryName) {
		try {
			// System.loadLibrary maps the bare name to lib<name>.so in the app's native library
			// path, which is why rtloadLibrary strips the prefix and suffix first.
			System.loadLibrary(libraryName);
			return true;
		} catch (UnsatisfiedLinkError ler) {
			ler.printStackTrace();
		}
		return false;
	}
}
