/*
 * Wires Tinker hot-patching into an app. It keeps the host Application's launch parameters, lazily
 * turns them into one DefaultApplicationLike, publishes the application objects into
 * SampleApplicationContext and then installs Tinker through TinkerManager. Two reflection helpers
 * deal with the hidden mLoadedApk field of another Application: one runs its attach(Context), the
 * other copies the host's value into it. hookApplicationAttach records success in a flag that
 * hookLoadedApk checks first, so calling them in that order avoids a second write. Static fields
 * hold process-wide hooks set by the embedding app: a patch-check request, a log reporter and a
 * state callback.
 */
package tinker.sample.android.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareReflectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tinker.sample.android.callback.IAHTinkerLogReport;
import tinker.sample.android.callback.IAHTinkerStateCallback;
import tinker.sample.android.hotfix.AHTinkerReport;
import tinker.sample.android.hotfix.PatchDownloadHelper;
import com.miravex.autohome.bean.PatchEntity;
import tinker.sample.android.reporter.SampleTinkerReport;

public class Hotfix {
    private static final String TAG = "Tinker.Hotfix";
    /**
     * Process-wide rather than per instance: every Hotfix and every caller of the static getter
     * sees the last value given to setPatchNatRequestCallback, and null until one is set.
     */
    private static PatchNatRequest patchNatRequest;
    private static IAHTinkerLogReport mIAHTinkerLogReport;
    private static IAHTinkerStateCallback mIAHTinkerStateCallback;
    private final Application application;
    private final Application delegatedApplication;
    private final int tinkerFlags;
    private final boolean tinkerLoadVerifyFlag;
    private final long applicationStartElapsedTime;
    private final long applicationStartMillisTime;
    private final Intent tinkerResultIntent;
    private ApplicationLike applicationLike;
    /**
     * Set only by hookApplicationAttach when the attached application ends up with a non-null
     * mLoadedApk; hookLoadedApk then returns true without doing its own reflective copy.
     */
    private boolean mApplicationHookSucceed;
    private Resources[] resources;
    private ClassLoader[] classLoader;
    private AssetManager[] assetManager;

    /**
     * initTinker
     *
     * @param imp log抓取实现类
     */
    public void initTinker(final TinkerLog.TinkerLogImp imp) {
        // Creates a new AHTinkerReport on each call of this overload and hands it on as the
        // reporter.
        initTinker(new AHTinkerReport(), imp);
    }

    /**
     * initTinker
     *
     * @param reporter 上报实现
     * @param imp      log抓取实现类
     */
    public void initTinker(final SampleTinkerReport.Reporter reporter, final TinkerLog.TinkerLogImp imp) {
        // The shared context holders are filled before anything in TinkerManager runs, so code
        // reached during install can already read them; context and application both point at the
        // host Application.
        SampleApplicationContext.context = SampleApplicationContext.application = application;
        SampleApplicationContext.delegatedApplication = delegatedApplication;
        // This line and the install call both go through getApplicationLike, which builds the
        // object once, so the manager and the installer work on the same instance.
        TinkerManager.setTinkerApplicationLike(getApplicationLike());

        TinkerManager.initFastCrashProtect();
        TinkerManager.setUpgradeRetryEnable(true);

        //设置本地局log实现
        if (imp != null) {
            // A null imp or reporter skips its setter, leaving whatever was registered earlier in
            // place; both are set before installTinker so install-time logging and reporting
            // already go through them.
            TinkerInstaller.setLogIml(imp);
        }
        if (reporter != null) {
            SampleTinkerReport.setReporter(reporter);
        }

        //启动tinker
        TinkerManager.installTinker(getApplicationLike());

        debugHookApplication(application);

    }

    private void debugHookApplication(Application application) {
        checkAppItem(this.application.getBaseContext(), application.getBaseContext());
        checkAppItem(this.application.getApplicationContext(), application.getApplicationContext());
        checkAppItem(this.application.getApplicationInfo(), application.getApplicationInfo());
        checkAppItem(this.application.getAssets(), application.getAssets());
        checkAppItem(this.application.getResources(), application.getResources());
        checkAppItem(this.application.getClassLoader(), application.getClassLoader());
        checkAppItem(this.application.getCacheDir(), application.getCacheDir());
        checkAppItem(this.application.getFilesDir(), application.getFilesDir());
        checkAppItem(this.application.getPackageManager(), application.getPackageManager());

        checkAppItem(this.application.getSystemService(Context.WIFI_SERVICE), application.getSystemService(Context.WIFI_SERVICE));
    }

    private void checkAppItem(Object o1, Object o2) {
    }

    /**
     * Only stores the host's launch parameters; the ApplicationLike is built on the first
     * getApplicationLike call and Tinker starts only in initTinker.
     */
    public Hotfix(Application app, int tinkerFlags,
                  boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime,
                  Intent tinkerResultIntent, Application delegatedApplication) {
        this.application = app;
        this.delegatedApplication = delegatedApplication;
        this.tinkerFlags = tinkerFlags;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
        this.applicationStartMillisTime = applicationStartMillisTime;
        this.tinkerResultIntent = tinkerResultIntent;
        this.resources = resources;
        this.classLoader = classLoader;
        this.assetManager = assetManager;
    }

    public Application getApplication() {
        return application;
    }

    public ApplicationLike getApplicationLike() {
        if (applicationLike == null) {
            // Built from the constructor arguments on first use and cached, so later calls return
            // the same object.
            applicationLike = new DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag,
                    applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        }
        return applicationLike;
    }

    /**
     * 启动下载服务
     *
     * @param context
     */
    public static void startPathDownloadService(Context context) {
        // Same as the two-argument form with a null Intent.
        startPathDownloadService(context, null);
    }

    /**
     * 启动下载服务
     *
     * @param context
     * @param myIntent
     */
    public static void startPathDownloadService(Context context, Intent myIntent) {
        PatchDownloadHelper.create(context, myIntent);
    }

    /**
     * Invokes the hidden Application.attach(Context) on app with base so the framework fills in
     * app's mLoadedApk, and judges success only by that field being non-null afterwards. Any
     * reflective failure is printed and leaves mApplicationHookSucceed false, so a later
     * hookLoadedApk falls back to copying the field.
     */
    public void hookApplicationAttach(Context base, Application app) {
        try {
            Log.i(TAG, "[hookApplicationAttach]Before Hook, loadedApk-->" + ShareReflectUtil.findField(app, "mLoadedApk").get(app));
            // Call attach so that the LoadedApk member variable gets set.
            Method attachBaseContextMethod = ShareReflectUtil.findMethod(app, "attach", Context.class);
            attachBaseContextMethod.invoke(app, base);
            Object loadedApk = ShareReflectUtil.findField(app, "mLoadedApk").get(app);
            Log.i(TAG, "[hookApplicationAttach]After Hook, loadedApk-->" + loadedApk);
            if (loadedApk != null) {
                mApplicationHookSucceed = true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at once when hookApplicationAttach already succeeded. Otherwise it copies the
     * host application's mLoadedApk into app. It returns true even if the copied value is null,
     * and false only when reflection throws; base is not used.
     */
    public boolean hookLoadedApk(Context base, Application app) {
        if (mApplicationHookSucceed) {
            return true;
        }

        // Hack the LoadedApk member variable.
        try {
            Object appLoadedApk = ShareReflectUtil.findField(application, "mLoadedApk").get(application);
            Log.e(TAG, "[hookLoadedApk]Before Hook, loadedApk-->" + ShareReflectUtil.findField(app, "mLoadedApk").get(app) + "; And application.mLoadedApk-->" + appLoadedApk);

            ShareReflectUtil.findField(app, "mLoadedApk").set(app, appLoadedApk);
            Log.e(TAG, "[hookLoadedApk]After Hook, loadedApk-->" + ShareReflectUtil.findField(app, "mLoadedApk").get(app));
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 网络paching检查 回调
     */
    public interface PatchNatRequestCallback {
        void onReceiveData(PatchEntity bean);

        void onFailure(String msg);
    }

    /**
     * 网络paching检查
     */
    public interface PatchNatRequest {
        /**
         * Implemented by the embedding app to run the network patch check; the outcome comes back
         * through the given callback, as onReceiveData with a PatchEntity or onFailure with a
         * message.
         */
        void patchNatRequest(PatchNatRequestCallback callback);
    }

    /**
     * 网络paching检查，用来检查是否需要下载补丁
     * @param mpatchNatRequest
     */
    public static void setPatchNatRequestCallback(PatchNatRequest mpatchNatRequest) {
        patchNatRequest = mpatchNatRequest;
    }

    public static PatchNatRequest getPatchNatRequestCallback() {
        return patchNatRequest;
    }

    public static IAHTinkerLogReport getAHTinkerLogReport() {
        return mIAHTinkerLogReport;
    }

    /**
     * Replaces the process-wide log reporter; passing null clears it, and getAHTinkerLogReport
     * returns whatever was set last.
     */
    public static void setAHTinkerLogReport(IAHTinkerLogReport logReport) {
        Hotfix.mIAHTinkerLogReport = logReport;
    }

    public static IAHTinkerStateCallback getAHTinkerStateCallback() {
        return mIAHTinkerStateCallback;
    }

    /**
     * Same last-write-wins rule as the log reporter, applied to the state callback.
     */
    public static void setAHTinkerStateCallback(IAHTinkerStateCallback stateCallback) {
        Hotfix.mIAHTinkerStateCallback = stateCallback;
    }
}
