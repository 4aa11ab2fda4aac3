package com.quanora.framework.pahybrid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.quanora.framework.basiclibrary.http.HttpCore;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.listener.CheckInitAppListener;
import com.quanora.framework.pahybrid.listener.ModulesScanListener;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.manager.ModulesScaner;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The hybrid framework's entry: it sets the framework up from the app's config, checks the
 * unpacked modules against their manifests, and keeps the modules in use.
 */
public class PAHappy {
    private static final String TAG = PAHappy.class.getSimpleName();
    private static final String PREFERENCES = "pahappy.preferences";
    private static final String KEY_APP_VERSION = "app_version";
    private static final PAHappy sInstance = new PAHappy();

    private final Set<String> mPreCompressModules = new HashSet<String>();
    private final Map<String, ModuleInfo> mModules = new HashMap<String, ModuleInfo>();
    private volatile boolean mResourceModified;

    public static PAHappy getInstance() {
        return sInstance;
    }

    /**
     * Sets up the framework: the application, the HTTP layer and the config of the XML resource.
     */
    public void init(Context context, Resources resources, int configId) {
        AppGlobal.getInstance().init(context);
        HttpCore.init(context.getApplicationContext(), false);
        PAConfig.init(context, resources, configId);
    }

    /**
     * Checks, in the background, each unpacked module of the config against its manifest, and tells the
     * listener on the main thread: INIT_SUCCESS, INIT_FAIL_RESOURCEMODIFIED when a file differs,
     * INIT_FAIL_EIXTAPP when the check fails.
     */
    public void initInfoTask(final CheckInitAppListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    status = CheckInitAppListener.INIT_SUCCESS;
                    for (ModuleInfo module : ModulesManager.getInstance().readModuleListFromConfig()) {
                        initCurrentModuleConfig(module.getMid());
                        ModuleInfo info = getModuleInfo(module.getMid());
                        // a module not unpacked yet has nothing to check
                        if (new File(info.getAbsolutePath("")).exists()) {
                            ModulesScaner.getInstance().loadManifest(info);
                        }
                    }
                    List<String> modified = ModulesScaner.getInstance().loadALLRes();
                    if (modified == null || !modified.isEmpty()) {
                        PALog.w(TAG, "modified resources: " + modified);
                        status = CheckInitAppListener.INIT_FAIL_RESOURCEMODIFIED;
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "initInfoTask failed: " + e);
                    status = CheckInitAppListener.INIT_FAIL_EIXTAPP;
                }
                final int result = status;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitCompleted(result);
                    }
                });
            }
        }).start();
    }

    public boolean isResourceModified() {
        return mResourceModified;
    }

    public void setResourceModified(boolean resourceModified) {
        mResourceModified = resourceModified;
    }

    public void setModulesScanListener(ModulesScanListener listener) {
        ModulesScaner.getInstance().setModulesScanListener(listener);
    }

    /**
     * The modules unpacked from the app's assets in this process.
     */
    public Set<String> getPreCompressModules() {
        return mPreCompressModules;
    }

    /**
     * true when the app's version differs from the one that last unpacked its modules.
     */
    public boolean isExistAppUpdate() {
        Context context = AppGlobal.getInstance().getApplicationContext();
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(KEY_APP_VERSION, -1) != getAppVersion(context);
    }

    public void persistAppVersion() {
        Context context = AppGlobal.getInstance().getApplicationContext();
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(KEY_APP_VERSION, getAppVersion(context)).apply();
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Takes the module (as the database holds it, else as the config names it) into use.
     */
    public void initCurrentModuleConfig(String mid) {
        ModuleInfo info = FinanceDBController.getInstance().getModuleDao().getModule(mid);
        if (info == null) {
            for (ModuleInfo module : ModulesManager.getInstance().readModuleListFromConfig()) {
                if (module.getMid().equalsIgnoreCase(mid)) {
                    info = module;
                }
            }
        }
        if (info != null) {
            mModules.put(mid, info);
        }
    }

    public ModuleInfo getModuleInfo(String mid) {
        return mid == null ? null : mModules.get(mid);
    }

    /**
     * The first app module of the config: the one whose index page the home shows.
     */
    public String getHomeModuleId() {
        for (ModuleInfo module : ModulesManager.getInstance().readModuleListFromConfig()) {
            if (ModuleInfo.ModuleType.App.equals(module.getType())) {
                return module.getMid();
            }
        }
        return null;
    }

    /**
     * The module of the config that is a plugin package.
     */
    public String getPluginModuleId() {
        for (ModuleInfo module : ModulesManager.getInstance().readModuleListFromConfig()) {
            if (ModulesManager.getInstance().isPluginModel(module.getMid())) {
                return module.getMid();
            }
        }
        return null;
    }
}
