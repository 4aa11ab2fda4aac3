/*
 * Lazily builds one shared controller that creates the config, module and web-cache DAOs with the
 * application context from AppGlobal and the static handler. setHandler must run before the first
 * getInstance call, because the constructor reads sHandler only once and a later setHandler does
 * not reach DAOs already built.
 */
package com.quanora.framework.pahybrid.db;

import android.content.Context;
import android.os.Handler;

import com.quanora.framework.pahybrid.AppGlobal;

/**
 * 金融数据库控制器
 */
public class FinanceDBController {

	/**
	 * volatile so the double-checked lock in getInstance never publishes a partly built
	 * controller.
	 */
	private static volatile FinanceDBController sInstance;
	private static Handler sHandler;

	private FinanceConfigDao mFinanceConfigDao;
	private ModuleDao mModuleDao;
	private WebCacheDao mWebCacheDao;

	private FinanceDBController() {
		Context context = AppGlobal.getInstance().getApplicationContext();
		mFinanceConfigDao = new FinanceConfigDao(context, sHandler);
		mModuleDao = new ModuleDao(context, sHandler);
		mWebCacheDao = new WebCacheDao(context, sHandler);
	}

    /**
     * 获取实例
     */
	public static FinanceDBController getInstance() {
		if(sInstance == null) {
			synchronized (FinanceDBController.class) {
				if(sInstance == null) {
					sInstance = new FinanceDBController();
				}
			}
		}
		return sInstance;
	}

    /**
     * 设置handler
     */
	public static void setHandler(Handler handler) {
		sHandler = handler;
	}

    /**
     * 获取FinanceConfigDao
     */
	public FinanceConfigDao getFinanceConfigDao() {
		return mFinanceConfigDao;
	}

    /**
     * 获取ModuleDao
     */
	public ModuleDao getModuleDao() {
		return mModuleDao;
	}

    /**
     * 获取WebCacheDao
     */
	public WebCacheDao getWebCacheDao() {
		return mWebCacheDao;
	}

}
