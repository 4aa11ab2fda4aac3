/*
 * Makes analytics calls without linking the analytics library at build time. init copies a jar
 * from the app's assets into a private "dex" directory, loads two classes from it with a
 * DexClassLoader and keeps them in static fields. Each public wrapper calls init first, looks up
 * its static method by reflection on first use, caches the Method and invokes it with a null
 * receiver. If the jar or a class fails to load, the class fields stay null and the wrappers do
 * nothing. The caught reflection exceptions are only printed.
 */
package com.miravex.autohome.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.miravex.autohome.MyApplication;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过 DexClassLoader 加载 assets 中的 umeng jar，并以反射方式调用其统计方法
 */
public class UmengReflect {
	/**
	 * This is the asset name, and it is also the input for the stored file's name.
	 */
	private static final String umengJarName="analysis.jar";

	/**
	 * Set by init and left null if loading fails; the wrappers check for null before any
	 * reflection.
	 */
	private static Class MobclickAgentClazz;
	private static Class AnalyConfigClazz;
	/**
	 * Each Method is resolved on its wrapper's first call after the class loads, then reused.
	 */
	private static Method methodOnPause;
	private static Method methodOnResume;
	private static Method methodOnOnEvent;
	private static Method methodOnUpdateOnlineConfig;
	private static Method methodSetDebugMode;
	private static Method methodSetChannel;

	/**
	 * MobclickAgent.onPause
	 * 
	 * @param context
	 */
	public static void onPause(Context context) {
		init();
		try {
			if (MobclickAgentClazz != null) {
				if (methodOnPause == null) {
					methodOnPause = MobclickAgentClazz.getMethod("onPause",
							new Class[] { Context.class });
					// The null receiver works because the looked-up methods are static.
					methodOnPause.invoke(null, new Object[] { context });
				} else {
					methodOnPause.invoke(null, new Object[] { context });
				}

			}
		} catch (NoSuchMethodException e) {
			// The exception is only logged, so the caller carries on as if the call had succeeded.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * MobclickAgent.onResume
	 * 
	 * @param context
	 */
	public static void onResume(Context context) {
		init();
		try {
			if (MobclickAgentClazz != null) {
				if (methodOnResume == null) {
					methodOnResume = MobclickAgentClazz.getMethod("onResume",
							new Class[] { Context.class });
					methodOnResume.invoke(null, new Object[] { context });
				} else {
					methodOnResume.invoke(null, new Object[] { context });
				}

			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public static void updateOnlineConfig(Context context) {
		init();
		try {
			if (MobclickAgentClazz != null) {
				if (methodOnUpdateOnlineConfig == null) {
					methodOnUpdateOnlineConfig = MobclickAgentClazz.getMethod(
							"updateOnlineConfig", new Class[] { Context.class });
					methodOnUpdateOnlineConfig
							.invoke(null, new Object[] { context });
				} else {
					methodOnUpdateOnlineConfig
							.invoke(null, new Object[] { context });
				}

			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public static void setDebug(boolean isDebug) {
		init();
		try {
			if (MobclickAgentClazz != null) {
				if (methodSetDebugMode == null) {
					methodSetDebugMode = MobclickAgentClazz.getMethod(
							"setDebugMode", new Class[] { boolean.class });
					// isDebug is autoboxed into the varargs array that invoke expects.
					methodSetDebugMode.invoke(null, isDebug);
				} else {
					methodSetDebugMode.invoke(null, isDebug);
				}

			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * MobclickAgent.onEvent
	 * 
	 * @param context
	 */
	public static void onEvent(Context context, String eventID, String eventParam) {
		init();
		try {
			if (MobclickAgentClazz != null) {
				if (methodOnOnEvent == null) {
					methodOnOnEvent = MobclickAgentClazz.getMethod("onEvent",
							new Class[] { Context.class, String.class, String.class });
					methodOnOnEvent.invoke(null, new Object[] { context,
							eventID,eventParam });
				} else {
					methodOnOnEvent.invoke(null, new Object[] { context,
							eventID,eventParam });
				}

			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public static void setChannel(String channel) {
		init();
		try {
			// setChannel depends on the second loaded class, so it can work or fail independently
			// of the MobclickAgent wrappers.
			if (AnalyConfigClazz != null) {
				if (methodSetChannel == null) {
					methodSetChannel = AnalyConfigClazz.getMethod("setChannel",
							new Class[] { String.class });
					methodSetChannel.invoke(null, channel);
				} else {
					methodSetChannel.invoke(null, channel);
				}

			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("NewApi")
	public static void init(){
		// getDir creates the directory if it is missing; mode 0 keeps it private to the app.
		File dataDir = MyApplication.getContext().getDir("dex", 0);
		
		// The stored name is StringUtil.md5s of the asset name plus ".jar".
		String realFileName=StringUtil.md5s(umengJarName)+".jar";
		String dataFilePath=dataDir+"/"+realFileName;
		File datajarFile=new File(dataFilePath);
		// The jar is copied only when the file is absent, so later init calls reuse the existing
		// copy.
		if (!datajarFile.exists()) {
			createAndCopyFile(umengJarName,dataFilePath,datajarFile);
		}
		// Loading repeats on every call while either class is null, so a failed load is retried
		// next time.
		if(MobclickAgentClazz==null||AnalyConfigClazz==null){
			// Optimized output goes into the same private directory, no native library path is
			// given, and the app's class loader is the parent.
			DexClassLoader loader=new DexClassLoader(dataFilePath,dataDir.getAbsolutePath(),null,MyApplication.getContext().getClassLoader());
			try {
				// If this lookup throws, the second class is not attempted on this call.
				MobclickAgentClazz=loader.loadClass("com.umeng.analytics.MobclickAgent");
				AnalyConfigClazz=loader.loadClass("com.umeng.analytics.AnalyticsConfig");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static void createAndCopyFile(String srcPath,String dataFilePath,File datajarFile){
		InputStream is=null;
		FileOutputStream fos=null;
		try {
			// The file is created empty first; the asset bytes are then streamed into it.
			datajarFile.createNewFile();
			is = MyApplication.getContext().getAssets().open(srcPath);
			fos=new FileOutputStream(dataFilePath);
			int count;
			byte[] buffer = new byte[4096];
			// The loop copies in 4096-byte chunks until read returns -1 at end of stream.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The partial file is removed so the next init sees it missing and copies again.
			datajarFile.delete();
		}finally{
			// Closing happens on both success and failure; a failure to close is only printed.
			try {
				if(fos!=null){
					fos.close();
				}
				if(is!=null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
	}
}
