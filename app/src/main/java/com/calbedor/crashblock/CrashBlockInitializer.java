/*
 * Runs the one-time setup that starts crash analysis and installs AHBlockManager. init starts
 * crash analysis straight away when one is given. It defers the block install to the first
 * Activity created after the call, using a lifecycle callback that removes itself once it has
 * fired.
 */
package com.calbedor.crashblock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calbedor.ahblock.AHBlockManager;
import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahcrashanalysis.BaseCrashAnalysis;

/**
 * 崩溃上报、block初始化器
 * <p>
 * block在第一个Activity创建时安装
 */
public final class CrashBlockInitializer {

	/**
	 * Kept static so the anonymous callback can unregister itself by reference.
	 */
	private static Application.ActivityLifecycleCallbacks sLifecycleCallbacks;

	private static boolean sInitialized = false;

	public static final boolean init(final Application application, BaseCrashAnalysis crashAnalysis, final AHBaseBlockContext ahBaseBlockContext) {

		// A second call returns false and does nothing, even if the first call got null crash
		// analysis or block context.
		if (application == null || sInitialized) {
			return false;
		}

		sInitialized = true;

		if (crashAnalysis != null) {
			crashAnalysis.init(application);
		}

		if (ahBaseBlockContext != null) {
			sLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

				// Guards against a second onActivityCreated firing before the unregister takes
				// effect.
				boolean isBlockInitialized;

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					if (!isBlockInitialized) {
						isBlockInitialized = true;
						application.unregisterActivityLifecycleCallbacks(sLifecycleCallbacks);
						// Uses the application context so the block manager does not hold on to
						// the first Activity.
						AHBlockManager.install(activity.getApplicationContext(), ahBaseBlockContext);
					}
				}
			};
			application.registerActivityLifecycleCallbacks(sLifecycleCallbacks);
		}
		return true;
	}
}
