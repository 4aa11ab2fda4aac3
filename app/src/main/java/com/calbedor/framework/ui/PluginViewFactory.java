/*
 * Turns an Intent into a View taken from a plugin APK. loadView resolves the Intent to its first
 * matching activity and maps that activity name to an ApkEntity through PluginsInfo. It then loads
 * the class with the hook class loader, creates it as a PBaseFragmentActivity and calls
 * beforeLoadView and then onLoadView to get the view. Each step returns null on failure, so
 * callers must handle a null view. The asynchronous path instead starts the Intent as a service
 * and registers a listener in PluginViewCache, which hands over the view once addViewCache is
 * called with a matching Intent.
 */
package com.calbedor.framework.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.calbedor.framework.core.BaseApplication;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.CollectionUtils;
import com.calbedor.framework.tools.L;

import java.util.List;

/**
 * 根据Intent创建插件中的View
 *
 */
public class PluginViewFactory {

	/**
	 * 启动一个Service去加载View，并注册View加载完成的监听器
	 * 
	 * @param ctx
	 * @param intent
	 */
	public static void asyncLoadViewByService(Context ctx, Intent intent, PluginViewLoadListener viewLoadListener) {
		// 1. 发送给Service, 让其加载APK和Class ;
		ctx.startService(intent);

		// The listener is keyed by intent.toUri(0), so the view only reaches it if addViewCache
		// later gets an Intent that produces the same URI string.
		PluginViewCache.registerViewLoadListener(intent, viewLoadListener);
	}

	/**
	 * 根据Intent创建View
	 * 
	 * @param ctx
	 * @param intent
	 * @return
	 */
	public static View loadView(Context ctx, Intent intent) {
		// 1. 通过Intent查找相应的 Acitvity ;
		ActivityInfo componentInfo = getActivityInfo(ctx, intent);
		if (componentInfo == null) {
			return null;
		}
		// 2.1 通过Componet的Name查找ApkEntity ;
		ApkEntity apk = PluginsInfo.getInstance().getPluginInfoByCompentName(componentInfo.name);
		if (apk == null) {
			L.e("!!!!!!!! Can't find apk by ActivityName: "
					+ componentInfo.name + "; Please check your assets/pdata.txt file");
			return null;
		}

		return loadView(ctx, apk, componentInfo.name, intent);
	}

	/**
	 * 根据Intent获取来源Activity的Name
	 * 
	 * @param ctx
	 * @param intent
	 * @return
	 */
	private static ActivityInfo getActivityInfo(Context ctx, Intent intent) {
		// 1.1 查找来源Intent相关的Activity ;
		List<ResolveInfo> resolveInfoList = ctx.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// With debug logging on, an Intent that matches no activity throws, which points to the
		// manifest. In release it returns null, and loadView then returns null.
		if (CollectionUtils.isEmpty(resolveInfoList)) {
			if (L.debugLogEnable) {
				throw new RuntimeException("Can't find ResolveInfo by Intent: " + intent
						+ "; Please check your Manifest.xml");
			} else {
				return null;
			}
		}

		// 1.2 自动选择第一个，默认处理
		ActivityInfo activityInfo = resolveInfoList.get(0).activityInfo;
		if (L.debugLogEnable) {
			L.w("loadViewByIntent:" + intent + "; ActivityName: "
					+ activityInfo.name);
		}
		return activityInfo;
	}

	/**
	 * 加载View，内部调用的方法，无需暴露给其它项目使用
	 * 
	 * @param ctx
	 * @param apk
	 * @param activityName
	 * @param intent
	 * @return
	 */
	private static View loadView(Context ctx, ApkEntity apk, String activityName, Intent intent) {
		if (L.debugLogEnable) {
			L.w("loadView(), apk:" + apk.getApkName() + "; className:"
					+ activityName);
		}
		PBaseFragmentActivity instance = loadViewClass(apk, activityName);
		if (instance == null) {
			return null;
		}
		// The instance is made with newInstance and not by the system. For that reason
		// beforeLoadView is called first with the application context, and only then does
		// onLoadView build the view from the Intent.
		instance.beforeLoadView(ctx.getApplicationContext());
		View view = instance.onLoadView(intent);
		return view;

	}

	/**
	 * 加载View(PBaseFragmentActivity)的Class
	 * 
	 * @param apk
	 * @param activityName
	 * @return
	 */
	private static PBaseFragmentActivity loadViewClass(ApkEntity apk, String activityName) {
		try {
			Class<?> intentClass = BaseApplication.getHookClassLoader()
					.loadClassByApk(apk, activityName);
			PBaseFragmentActivity instance = (PBaseFragmentActivity) intentClass.newInstance();
			return instance;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
    
    
    /**
     * 激活的View ;
     */
    public interface PluginViewLoadListener {
    	
    	/**
    	 * 激活了View之后回调 ;
    	 * 
    	 * @param view
    	 */
    	public void onViewLoaded(View view);

    }

}
