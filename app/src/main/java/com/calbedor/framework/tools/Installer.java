/*
 * Manages plugin APK files in the app-private "rt" directory, laid out as
 * rt/<packageName>/<version>/<fileName>, with matching night skin files in "rtskin".
 * installPlugin(File, File) does the core work: it makes sure the target file exists, records -1
 * for it, passes source and target paths to PluginCheckLegitimacy.plugInAuthentication, and then
 * records either the returned code or -2. installPlugin(File, String, String, int) and
 * reInstallPlugin build the target path and delegate to it. checkPlugin later compares the install
 * result that PluginRecord reports for the package against the same codes to decide whether the
 * installed file is usable. A static map keeps each target path's first-seen modification time so
 * that later installs can restore it on API 24 and above.
 */
package com.calbedor.framework.tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.pluginsafety.PluginCheckLegitimacy;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Installer {

	public static final String PLUGIN_DIR = "rt";

	/**
	 * Deletes the whole rt tree, then the rtskin tree. Only the rt deletion decides the return
	 * value, which is true when rt does not exist.
	 */
	public static boolean removeAllPlugins() {
		File dir = Optimus.getApplicationContext().getDir(PLUGIN_DIR,
				Context.MODE_PRIVATE);
		boolean result = true;
		if (dir != null && dir.exists()) {
			result = FileUtil.deleteDir(dir);
		}

		// 同时去除rtskin中的换肤插件
		dir = Optimus.getApplicationContext().getDir("rtskin",
				Context.MODE_PRIVATE);
		if (dir != null && dir.exists()) {
			FileUtil.deleteDir(dir);
		}

		return result;
	}

	/**
	 * Deletes rt/<packageName>, including every version under it, and then the single night skin
	 * APK for the package in rtskin. The result is true when neither exists. Because of the &&
	 * short-circuit, the skin file is not deleted once the plugin directory deletion has returned
	 * false.
	 */
	public static boolean removePlugin(String packageName) {
		File dir = Optimus.getApplicationContext().getDir(PLUGIN_DIR,
				Context.MODE_PRIVATE);
		boolean result = true;
		if (dir != null && dir.exists()) {
			File pluginDir = new File(dir, packageName);
			if (pluginDir.exists()) {
				result = FileUtil.deleteDir(pluginDir);
				L.e("[yedr]removePlugin-->" + pluginDir.getAbsolutePath());
			}
		}

		// 同时去除rtskin中的换肤插件
		dir = Optimus.getApplicationContext().getDir("rtskin",
				Context.MODE_PRIVATE);
		if (dir != null && dir.exists()) {
			File skinDir = new File(dir, getFileNameFromPackageName(packageName,
					true));
			if (skinDir.exists()) {
				result = result && skinDir.delete();
			}
		}

		return result;
	}

	/**
	 * Example: packageName "com.a.b" with isSkin true gives "libskincom.a.b.night", and replacing
	 * every dot yields "libskincom_a_b_night.apk". With isSkin false it gives "libcom_a_b.apk".
	 * The ".apk" suffix is appended after the replace, so its dot survives.
	 */
	public static String getFileNameFromPackageName(String packageName,
			boolean isSkin) {
		String name = (isSkin ? "libskin" : "lib") + packageName
				+ (isSkin ? ".night" : "");
		return name.replace(".", "_") + ".apk";
	}

	// 记录插件文件首次安装时的修改时间
	private static Map<String, Long> pluginTimeMap = new HashMap<String, Long>();

	/**
	 * Returns null when inPath is null or either string is empty. Otherwise it builds the target
	 * path and asks PluginRecord.canReInstall about it; each branch reports its own log code and
	 * calls PluginRecord.reInstall. Only the allowed branch goes on to install, returning
	 * installPlugin's file or null.
	 */
	public static File reInstallPlugin(File inPath, String packageName,
			String toFileName, int version) {
		if (inPath != null && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(toFileName))
		{
			// The directory is created before toFile is built so that canReInstall receives a path
			// inside an existing folder.
			File tempDir = getPluginInstallDir(packageName, version);
			if (!tempDir.exists())
			{
				tempDir.mkdirs();
			}
			File toFile = new File(tempDir, toFileName);
			if (PluginRecord.canReInstall(toFile, packageName, version))
			{
				AHLogSystemGetter.reportErrorLog(135100, 135137,
						"PluginReinstall packageName : " + packageName
								+ "  versioncode : " + version + "  toFileName  :"
								+ toFileName);
				PluginRecord.reInstall(packageName, version);
			}
			else
			{
				AHLogSystemGetter.reportErrorLog(135100, 135138,
						"PluginNotEnableReinstall，because hasReinstall OneTime;  packageName : "
								+ packageName + "  versioncode : " + version + "  toFileName  :"
								+ toFileName);
				PluginRecord.reInstall(packageName, version);
				return null;
			}
			return installPlugin(inPath, packageName, toFileName, version);
		}
		return null;
	}

	/**
	 * Creates rt/<packageName>/<version> if needed. Returns the target file only when
	 * installPlugin(File, File) reports success, and null otherwise.
	 */
	public static File installPlugin(File inPath, String packageName,
			String toFileName, int version) {
		File tempDir = getPluginInstallDir(packageName, version);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		File toFile = new File(tempDir, toFileName);
		boolean result = installPlugin(inPath, toFile);
		if (L.debugLogEnable)
		{
			L.d("RyanTag:  inPath: " + inPath.getAbsolutePath() + " outPath: "
					+ toFile.getAbsolutePath() + " length>0 :  "
					+ (toFile.length() > 0) + " is exists: " + toFile.exists());
		}
		return result ? toFile : null;
	}

	/**
	 * inPath is not used. Fails first when the target file is missing or has size 0, logging code
	 * 135132. Otherwise only an install result of -2, the value installPlugin records after an
	 * accepted authentication, returns true. Results -1, Integer.MAX_VALUE, -4 and -3 each log a
	 * distinct code from 135133 to 135136, and any other value returns false without logging.
	 */
	public static boolean checkPlugin(File inPath, String packageName,
			String toFileName, int version) {
		File toFile = getPluginFile(packageName, version,
				toFileName);
		if (toFile == null || !toFile.exists()
				|| FileUtil.getFileSize(toFile.getAbsolutePath()) == 0) {
			AHLogSystemGetter
					.reportErrorLog(
							135100,
							135132,
							"[PluginNotExist]packageName : " + packageName
									+ "  versioncode : " + version
									+ "  toFileName  :" + toFileName);
			return false;
		} else {
			int installResult = PluginRecord.getInstallResult(packageName);
			if (installResult == -1) {
				AHLogSystemGetter
						.reportErrorLog(
								135100,
								135133,
								"packageName : " + packageName
										+ "  versioncode : " + version
										+ "  toFileName  :" + toFileName);
			} else if (installResult == -2) {
				return true;
			} else if (installResult == Integer.MAX_VALUE) {
				AHLogSystemGetter
						.reportErrorLog(
								135100,
								135134,
								"packageName : " + packageName
										+ "  versioncode : " + version
										+ "  toFileName  :" + toFileName);
			} else if (installResult == -4) {
				AHLogSystemGetter
						.reportErrorLog(
								135100,
								135135,
								"packageName : " + packageName
										+ "  versioncode : " + version
										+ "  toFileName  :" + toFileName);
			} else if (installResult == -3) {
				AHLogSystemGetter.reportErrorLog(
						135100,
						135136,
						"[PluginWrongMd5]packageName : " + packageName
								+ "  versioncode : " + version
								+ "  toFileName  :" + toFileName
								+ "; PlSize:"
								+ PluginsInfo.getInstance().getPluginsInfo()
										.size()
								+ PluginsInfo.getInstance()
										.getCurrentHostVersionInfo());
			}
			return false;
		}
	}

	/**
	 * 函数描述 ：获得内部存储剩余空间
	 *
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both operands are long, so the product is computed without int overflow; for example,
		// 1,000 free blocks of 4,096 bytes give 4,096,000 bytes.
		return availableBlocks * blockSize;
	}

	/**
	 * Returns false when either file is null, when the source is missing, or when creating the
	 * empty target throws.
	 */
	public static boolean installPlugin(File srcFile, File toFile) {
		if (srcFile != null && toFile != null) {
			if (!srcFile.exists()) {
				AHLogSystemGetter.reportErrorLog(132224,
						"so plugin init failed :srcFile:"
								+ srcFile.getAbsolutePath()
								+ ":don't exists!!!,RomAvailableSize:"
								+ FileUtil.getRomAvailableSize());
				return false;
			}
			if (!toFile.exists()) {
				try {
					toFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					AHLogSystemGetter.reportErrorLog(132224,
							"so plugin init failed :createNewFile:"
									+ toFile.getAbsolutePath()
									+ ":IOException:" + e.getMessage()
									+ ",RomAvailableSize:"
									+ FileUtil.getRomAvailableSize());
					return false;
				} catch (Exception e) {
					e.printStackTrace();
					AHLogSystemGetter.reportErrorLog(132224,
							"so plugin init failed :createNewFile:"
									+ toFile.getAbsolutePath()
									+ ":Exception:" + e.getMessage()
									+ ",RomAvailableSize:"
									+ FileUtil.getRomAvailableSize());
					return false;
				}
				// If the target still does not exist, only a log entry is written and the method
				// carries on to authentication.
				if (!toFile.exists()) {
					AHLogSystemGetter.reportErrorLog(132224,
							"so plugin init failed Sorry, createNewFile, Failed!,RomAvailableSize:"
									+ FileUtil.getRomAvailableSize());
				}
			}
			long begintime = System.currentTimeMillis();
			// -1 is recorded before authentication, so a run that stops before the end leaves -1
			// as the target's last recorded value.
			PluginRecord.saveInstallLog(toFile, -1);
			int result = PluginCheckLegitimacy.getInstance()
					.plugInAuthentication(srcFile.getAbsolutePath(),
							toFile.getAbsolutePath());
			// 272 and 153 are the only accepted codes. Any other code is reported under its own
			// value together with its message and the MD5 of both files, then recorded for the
			// target.
			if (result != 272 && result != 153) {
				// The first call for a path stores the file's current modification time, and later
				// calls for that path write it back. On a reinstall the target therefore keeps the
				// time from its first install, whether authentication passed or failed.
				setPluginModifyTime(toFile.getAbsolutePath());
				AHLogSystemGetter.reportErrorLog(
						135100,
						result,
						toFile.getAbsolutePath()
								+ "--"
								+ PluginCheckLegitimacy.getInstance()
										.getErrorCodeTheMsg(result)
								+ "; destMd5:" + PluginMd5.md5(toFile)
								+ "; src:" + srcFile.getAbsolutePath()
								+ "; srcMd5:" + PluginMd5.md5(srcFile));
				long endtime = System.currentTimeMillis();
				PluginRecord.saveInstallLog(toFile, result);
				L.e("Native install plugin fail <" + srcFile.getName()
						+ "> User Time: " + (endtime - begintime) + "ms");
				return false;
			}
			setPluginModifyTime(toFile.getAbsolutePath());
			long endtime = System.currentTimeMillis();
			PluginRecord.saveInstallLog(toFile, -2);
			L.e("Native install plugin <" + srcFile.getName() + "> User Time: "
					+ (endtime - begintime) + "ms");
			return true;
		} else {
			AHLogSystemGetter.reportErrorLog(132224,
					"so plugin init failed Null File Error  :srcFile:"
							+ getFileName(srcFile) + ":toFile:"
							+ getFileName(toFile) + ",RomAvailableSize:"
							+ FileUtil.getRomAvailableSize());
			return false;
		}
	}

	/**
	 * @param fromFile
	 * @param toFile
	 * @return 成功返回272，IOException及其他Exception均返回135113
	 */
	public static int copyPlugin(String fromFile, String toFile) {
		InputStream fosfrom = null;
		FileOutputStream fosto = null;
		try {
			fosfrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[255];
			int c;
			// Copies in 255-byte chunks until read returns 0 or -1.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();
		} catch (IOException e) {
			e.printStackTrace();
			AHLogSystemGetter.reportErrorLog(
					132224,
					"so plugin init failed :toFile:"
							+ toFile + ":IOException:"
							+ e.getMessage() + ",RomAvailableSize:"
							+ FileUtil.getRomAvailableSize());
			return 135113;
		} catch (Exception e) {
			e.printStackTrace();
			AHLogSystemGetter.reportErrorLog(132224,
					"so plugin init failed :toFile:"
							+ toFile + ":Exception:"
							+ e.getMessage() + ",RomAvailableSize:"
							+ FileUtil.getRomAvailableSize());
			return 135113;
		} finally {
			// These closes cover the paths where an exception skips the explicit close calls in
			// the try block.
			closeQuietly(fosfrom);
			closeQuietly(fosto);
		}
		L.d("--------Java copy plugin ok");
		return 272;
	}

	/**
	 * Swallows an IOException from close, so cleanup in copyPlugin's finally block cannot replace
	 * the code it returns.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing below API 24. A stored time of 0 or less is never written back, so restoring is
	 * effectively off for a path whose first reading was not positive.
	 */
	private static void setPluginModifyTime(String destPath) {
		// 安卓7.0及以上才生效
		if (Build.VERSION.SDK_INT < 24) {
			return;
		}
		if (pluginTimeMap.containsKey(destPath)) {
			long time = pluginTimeMap.get(destPath);
			if (time > 0) {
				BugKiller.setLastModifyTime(destPath, time);
			}
		} else {
			long timeInMill = BugKiller.getLastModifyTimeInMill(destPath);
			pluginTimeMap.put(destPath, timeInMill);
		}
	}

	/**
	 * Lets error messages name a null file as "NULL" instead of throwing.
	 */
	private static String getFileName(File file) {
		return file == null ? "NULL" : file.getAbsolutePath();
	}

	/**
	 * Plugin's Private Data File
	 *
	 * @param entity
	 * @param path
	 * @return
	 */
	public static String getPluginPrivateDir(ApkEntity entity, String path) {
		// Resolves path relative to rt/<package>/<version> without creating anything. For example,
		// path "data" for version 3 of "com.a" gives .../rt/com.a/3/data.
		File tempDir = getPluginInstallDir(entity.getPackageName(),
				entity.getVersion());
		File file = new File(tempDir, path);
		L.v(" Get Plugin private Dir of " + path + ": "
				+ file.getAbsolutePath());
		return file.getAbsolutePath();
	}

	/**
	 * version + "" turns 3 into "3", giving rt/<packageName>/3. getDir creates rt itself, but the
	 * package and version folders are only path objects here.
	 */
	public static File getPluginInstallDir(String packageName, int version) {
		File dir = Optimus.getApplicationContext().getDir(PLUGIN_DIR,
				Context.MODE_PRIVATE);
		File tempDir = new File(dir, packageName);
		return new File(tempDir, version + "");
	}

	/**
	 * This is the package-level folder holding all versions, the same one removePlugin deletes.
	 */
	public static File getPluginInstallDir(String packageName) {
		File dir = Optimus.getApplicationContext().getDir(PLUGIN_DIR,
				Context.MODE_PRIVATE);
		return new File(dir, packageName);
	}

	public static File getPluginFile(String packageName, int version,
			String fileName) {
		File tempDir = getPluginInstallDir(packageName, version);
		return new File(tempDir, fileName);

	}

	public static File getPluginFile(String packageName) {
		// Uses the version and APK name that PluginsInfo currently holds for the package. It
		// returns null when the package is unknown or the resolved file does not exist.
		ApkEntity entity = PluginsInfo.getInstance().getPluginInfo(packageName);
		if (entity == null) {
			L.d("getPluginFile Failed! by " + packageName);
			return null;
		}
		String versionApkName = entity.getApkName();
		// Every ".so" in the name is replaced; for example, "libfoo.so" becomes "libfoo.apk", and
		// names without ".so" pass through unchanged.
		versionApkName = versionApkName.replace(".so", ".apk");
		File apkFile = getPluginFile(packageName, entity.getVersion(),
				versionApkName);
		if (apkFile.exists()) {
			return apkFile;
		} else {
			L.e("[getPluginFile Error] can't find pluginFile-->"
					+ apkFile.getAbsolutePath());
			return null;
		}
	}

	/**
	 * Always returns a string for display: the installed file's absolute path, or a message naming
	 * the package when no file is found.
	 */
	public static String getPluginInfo(String packageName) {
		File pluginFile = getPluginFile(packageName);
		if (pluginFile == null) {
			return "Can't find plugin file for " + packageName;
		} else {
			return pluginFile.getAbsolutePath();
		}
	}

	public static boolean installSkin(File fromFile, String packageName,
			int version) {
		return false;
	}
}
