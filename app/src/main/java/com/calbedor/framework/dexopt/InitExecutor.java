/*
 * Pre-optimizes the dex code of plugin APKs that are listed by package name. init stores the names
 * and, when enabled, detects ART versus Dalvik, maps the CPU ABI to an instruction set and loads
 * the native dexopt library. startLoadApk then runs every listed plugin through
 * initPluginByPackageName on a pool of four threads. That method resolves the APK and output dex
 * paths and calls optDexFile, which uses the native dexopt below API 26 and DexFile.loadDex from
 * API 26 on. SharedPreferences keep a DEXOPT_STATUS flag and the OS release, so that old dex and
 * oat output is cleared on the first pass or after a major OS upgrade.
 */
package com.calbedor.framework.dexopt;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.Installer;
import com.calbedor.framework.tools.L;

import dalvik.system.DexFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class InitExecutor {
	
	/**
	 * Receives one result code per plugin from the worker threads, which add to it while locked on
	 * this list; it is never cleared, so repeated passes accumulate codes.
	 */
	public static ArrayList<Integer> mLoadApkStatus = new ArrayList<Integer>();
	/**
	 * Among these codes, 1, 200, 201, 202 and 204 are set in Java here; any other value reaches
	 * callers only as the return value of the native dexopt call.
	 */
	public static interface ODEX_ERR_VALUE {

		public static final int OPEN_ZIP_FILE_ERR = 103;// open invalid agr
														// file_dex zip file
														// error
		public static final int CHECK_LEGITIMACY_ERROR = 203;
		public static final int JAVA_SO_LOAD_ERROR = 202;
		public static final int JAVA_FILE_ERROR = 201;
		public static final int JAVA_SDK_O_ERROR = 204;
		public static final int NATIVE_ERROR = 200;
		public static final int PROGRAM_PARAMETER_ERR = 102;// param input error
		public static final int DEFAULT_ERR = 100;
		public static final int ERR_BASE = 100;
		public static final int GET_STRING_UTF_CHAR_ERR = 101;// get
																// NewStringUTF error
		public static final int OPEN_ODEX_FILE_ERR = 104;// call
															// open(odex_file)
															// failed!
		public static final int FLOCK_FILE_ERR = 106;// Cant lock file
		public static final int OVERFLOW_MAX_INSTRUCTION = 107;// overflow
																// instruction
		public static final int RUN_DEX2OAT_EXECV_ERR = 108;
		public static final int RUN_DEXOPT_EXECV_ERR = 109;
		public static final int FORK_PROGRESS_ERR = 105;// create child
														// process err
		public static final int RECYCLING_WRONG_CHILD = 110;
		public static final int CHILD_TO_ABORT_ERR = 111;		
		public static final int OPEN_ODEX_FILE_EXIST_ERR = 112;// Odex
																// file exist
		public static final int SUCCEED = 0;
		public static final int O_SUCCEED = 1;

	}
	public static int LOG_TYPE = 0x21DCC;

	/**
	 * Set by initParam from the first character of java.vm.version, e.g. "2.1.0" gives 2 and so
	 * ART, while "1.6.0" gives Dalvik.
	 */
	private static boolean isART = false;
	
	/**
	 * Gates startLoadApk; init copies isLoad into it but forces false when no package names are
	 * known.
	 */
	private static boolean flag_init = true;

	/**
	 * Names passed here replace the list, while a call with none keeps the earlier list, which
	 * starts empty and so disables all work.
	 */
	public static void init(boolean isLoad, String... pkgName) {
		if(pkgName != null && pkgName.length>0){//有入参时使用传入的包名
			PRE_LOADS_PKG_NAME = pkgName;
		}
		flag_init = isLoad;
		if(PRE_LOADS_PKG_NAME.length == 0){
			flag_init = false;
		}
		if(flag_init){
			initParam();
		}
	}
	
	/**
	 * Stays null if Build.CPU_ABI is not a key of the map, and is passed on to the native call as
	 * it is on ART.
	 */
	private static String defaultInstruction = "";

	/**
	 * Stays false if loadLibrary throws, and optDexFile then returns JAVA_SO_LOAD_ERROR below API
	 * 26 without touching the native method.
	 */
	private static boolean sDexOptLoaded = false;

	/**
	 * While false, ART devices below API 26 get NATIVE_ERROR without a native call.
	 */
	private static boolean optART = true;

	private static String[] PRE_LOADS_PKG_NAME = new String[0];

	private static void initParam() {
		final  String value = System.getProperty("java.vm.version"); // Dalvik
		isART = Character.getNumericValue(value.charAt(0)) >= 2; // ART
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("armeabi", "arm");
		map.put("armeabi-v7a", "arm");
		map.put("mips", "mips");
		map.put("mips64", "mips64");
		map.put("x86", "x86");
		map.put("x86_64", "x86_64");
		map.put("arm64-v8a", "arm64");
		// For example, "arm64-v8a" maps to "arm64" and "armeabi-v7a" maps to "arm".
		defaultInstruction = map.get(Build.CPU_ABI);
		map.clear();
		sDexOptLoaded = false;
		try {
			System.loadLibrary("dexopt");
			L.v("ColdStartupUtil loadLibrary dexopt");
			sDexOptLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses its path by SDK level, then by library state, then by runtime; the finally block
	 * logs the elapsed time on every path, including the early returns.
	 */
	public static int optDexFile(final String srcDexPath,
			final String oDexFilePath) throws Throwable {
		long start = System.currentTimeMillis();
		int result;
		try {
			L.v("ColdStartupUtil optDexFile() Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
			if (Build.VERSION.SDK_INT < 26) {
				if (sDexOptLoaded) {
					if (isART) {
						if (!optART) {
							return ODEX_ERR_VALUE.NATIVE_ERROR;
						}
						result = dexopt(srcDexPath, oDexFilePath, true,
								defaultInstruction);// this is ART
					} else {
						result = dexopt(srcDexPath, oDexFilePath, false, "");// isDalvik
					}
				} else {
					result = ODEX_ERR_VALUE.JAVA_SO_LOAD_ERROR;
				}
				
			} else {
				try {
					// On API 26 and above, the work is left to the platform loader with the given
					// output path, and any throwable becomes JAVA_SDK_O_ERROR.
					DexFile.loadDex(srcDexPath, oDexFilePath, 0);
					result = ODEX_ERR_VALUE.O_SUCCEED;
				} catch (Throwable e) {
					e.printStackTrace();
					result = ODEX_ERR_VALUE.JAVA_SDK_O_ERROR;
				}
			}
		
		} catch (Throwable e) {
			e.printStackTrace();
			return ODEX_ERR_VALUE.NATIVE_ERROR;
		} finally {
			long cost = System.currentTimeMillis() - start;
			L.v("ColdStartupUtil optDexFile time = "+String.valueOf(cost)+"\n\nsrcDexPath="+srcDexPath+"\noDexFilePath="+oDexFilePath);
		}

		return result;
	}

	public static long mOdexTime = 0L;

	private native static int dexopt(final String srcDexPath,
			final String oDexFilePath, boolean art, String instructionSet);

	/**
	 * Returns JAVA_FILE_ERROR when the package is unknown or a step throws; otherwise it returns
	 * the optDexFile code.
	 */
	private static int initPluginByPackageName(String name, boolean status){
		try{
			ApkEntity apkEntity = PluginsInfo.getInstance().getPluginInfoByPackageName(name);
			if(apkEntity != null){
				File pluginApkpath = Installer.getPluginInstallDir(name, apkEntity.getVersion());
				// The two names are derived differently, e.g. "libsound.so" gives the APK
				// "libsound.apk" but the dex "libdexund.dex", because the second replace matches
				// every "so".
				File apkFile =  new File(pluginApkpath,apkEntity.getApkName().replace(".so", ".apk"));
				File dexParent = new File(pluginApkpath, "outdex");
				File dexFile = new File(dexParent, apkEntity.getApkName().replace("so", "dex"));
				if(!dexParent.exists()){
					dexParent.mkdirs();
				}
				// A false status means no completed pass is recorded, or the OS major version
				// rose, so earlier output is removed before it is regenerated.
				if(!status){
					//如果标志位为false的话，本地执行删除存在的dex和oat的文件，如果执行过dexopt流程，清理本地文件
					File oatParent = new File(pluginApkpath,"oat");
					boolean clearOatFile = false;
					if(Build.VERSION.SDK_INT >= 26 && oatParent.exists()){//API>=O，oat目录存在则清理
						clearOatFile = deleteDirWithFile(oatParent);
					}
					boolean clearDexFile = false;
					if(dexFile.exists()){//清理dex文件夹，并显示日志
						// For a plain file, listFiles returns null, so deleteDirWithFile deletes
						// the file itself.
						clearDexFile = deleteDirWithFile(dexFile);
					}
					//如果当前dexopt执行清理本地执行OAT优化文件夹的话，打印日志
					if(clearOatFile || clearDexFile){
						try{
							L.w("ColdStartupUtil delete dex = "+clearDexFile+" oat = "+clearOatFile+"\n"
									+ "dex file = "+dexFile.getAbsolutePath()+"\noat file = "+oatParent.getAbsolutePath());
						}catch(Throwable e){
							e.printStackTrace();
						}
					}
				}
				return optDexFile(apkFile.getAbsolutePath(),dexFile.getAbsolutePath());
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return ODEX_ERR_VALUE.JAVA_FILE_ERROR;
	}
	/**
	 * Written once before the pool starts and read by every worker, so all plugins in a pass share
	 * the same cleanup decision.
	 */
	private static boolean dexopt_status = false;
	
	/**
	 * Blocks the calling thread until every plugin has been processed.
	 */
	public static void startLoadApk(final SharedPreferences preference) {
		if(PRE_LOADS_PKG_NAME.length == 0){
			flag_init = false;
			L.i("no any plugin; so don't run dexOpt.");
		}
		
		if(!flag_init){
			return;
		}
		
		try{
			final long startTime = System.currentTimeMillis();
				int version = 0;
				String nsv ="";
				try{
					nsv = Build.VERSION.RELEASE;
					String csv = preference.getString("DEXOPT_RELEASE", "");
					if(!TextUtils.isEmpty(csv) && !TextUtils.isEmpty(nsv)){
						// For example, a stored "7.1.2" and a current "8.0.0" give 8 - 7 = 1,
						// which resets the status; "8.0.0" against "8.1.0" gives 0, and a
						// non-numeric major part throws and leaves 0.
						if(!nsv.equals(csv)){
							String[] nva = nsv.split("\\.");
							String[] cva = csv.split("\\.");
							version = Integer.valueOf(nva[0]) - Integer.valueOf(cva[0]);
						}
					}
					L.v("ColdStartupUtil version.release result = "+version);
				}catch(Throwable e){
					version = 0;
				}
				if(version>=1){
					dexopt_status = false;
					preference.edit().putBoolean("DEXOPT_STATUS", false).commit();
				}else{
					dexopt_status =  preference.getBoolean("DEXOPT_STATUS", false);
				}
				L.v("ColdStartupUtil Thread load apk start "+dexopt_status);
				final String dex_release = nsv;
				ExecutorService exec = Executors.newFixedThreadPool(4);
				for (final String name : PRE_LOADS_PKG_NAME) {
					exec.execute(new Runnable() {
						@Override
						public void run() {
							L.v("ColdStartupUtil name = "+Thread.currentThread()+" start PackageName = "+name);
							int status = initPluginByPackageName(name, dexopt_status);
							synchronized (mLoadApkStatus) {
								mLoadApkStatus.add(status);
							}
							L.v("ColdStartupUtil status = "+status+" name = "+Thread.currentThread()+" over PackageName = "+name);
						}
					});
				}
				// shutdown stops new tasks, and the loop below has no overall limit, so it waits
				// in 10-second steps until all tasks end.
				exec.shutdown();
				
				//等待线程执行结束，每次最多等待10s，直到全部结束
				while(!exec.awaitTermination(10, TimeUnit.SECONDS)){
					L.v("ColdStartupUtil awaitTermination 10s wait ------->>>> ");
				}
				// Saved after the first full pass whatever codes landed in mLoadApkStatus, so
				// later passes skip cleanup until the next major OS change.
				if(!dexopt_status){
					preference.edit().putString("DEXOPT_RELEASE", dex_release).commit();
					preference.edit().putBoolean("DEXOPT_STATUS", true).commit();
				}
				// Wall time of the whole pass; it keeps its old value if anything above throws.
				mOdexTime = System.currentTimeMillis() - startTime;
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes depth-first and returns only whether the top entry was removed; the results of
	 * deleting files inside it are ignored, and a null or missing path gives false.
	 */
	private static boolean deleteDirWithFile(File dir){
		try {
			if (dir == null || !dir.exists())
				return false;
			File[] allDir = dir.listFiles();
			if (allDir==null || allDir.length==0){
				L.d("ColdStartupUtil delete dir = "+dir.getAbsolutePath());
				return dir.delete();
			}
			for (File f : allDir) {
				if(f==null) continue;
				if (f.isFile()) {
					f.delete();
					L.d("ColdStartupUtil delete file = "+f.getAbsolutePath());
				} else if (f.isDirectory()) {
					deleteDirWithFile(f);// 递归删除目录中的子目录下
				}
			}
			//删除文件结束之后，仅仅剩下一个文件夹的话，删除即可
			L.d("ColdStartupUtil delete dir = "+dir.getAbsolutePath());
			return dir.delete();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

}
