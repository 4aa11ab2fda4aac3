/*
 * Installs memory-leak watching for the application and starts heap-dump analysis. install stores
 * the leak configuration and initialises LeakSpHelper before it builds and installs a RefWatcher.
 * startupAnalysis fetches an A/B test version and then hands off to HprofFileCutOutService.
 */
package com.calbedor.business.memoryleak;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.business.memoryleak.check.AndroidRefWatcherBuilder;
import com.calbedor.business.memoryleak.check.RefWatcher;
import com.calbedor.business.memoryleak.cutout.HprofFileCutOutService;
import com.calbedor.business.memoryleak.utils.LeakConfigUtils;
import com.calbedor.business.memoryleak.utils.LeakSpHelper;

public final class AHLeakCanary {
    /**
     * The builder may return RefWatcher.DISABLED, in which case activity watching is not installed
     * and that instance is returned.
     */
    @NonNull
    public static RefWatcher install(@NonNull Application application, LeakConfig leakConfig) {
        LeakConfigUtils.setLeakConfig(leakConfig);
        LeakSpHelper.init();
        return refWatcher(application).buildAndInstall();
    }

    @NonNull
    public static AndroidRefWatcherBuilder refWatcher(@NonNull Context context) {
        return new AndroidRefWatcherBuilder(context);
    }

    /**
     * Throwing here blocks instantiation even by reflection, so the class is used only through its
     * static methods.
     */
    private AHLeakCanary() {
        throw new AssertionError();
    }

    public static void startupAnalysis(Context context){
        //同步获取leakcanary的AB测试版本
        AHABTesting.get().getTestVersionWithVariableSync("online_leakcanary");
        HprofFileCutOutService.startupAnalysis(context);
    }
}
