/*
 * Resolves a mini-app launch request from intent extras and routes it to one source, in this
 * order: a local directory, a package URL to download and unzip, a code-version id, or a mina id.
 * Each remote source runs an AsyncTask that shows a cancelable loading dialog and, on completion,
 * calls openMina, falls back to the host, or opens ExceptionTipActivity, whose result can restart
 * the mina-id or code-version task. openMina either hands a package whose isRym() is true to
 * AnydoorModule.openPlugin with a URL built from pagePath, extra data and scene, or starts the
 * activity class chosen by SessionGuard with the launch extras forwarded, and then finishes this
 * activity. finish cancels every pending task, and the static launchCallback gets onSuccess after
 * each successful open.
 */
package com.pingan.mini.pgmini.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.core.launcher.HostLauncher;
import com.pingan.mini.core.task.CodeVersionInfoTask;
import com.pingan.mini.core.task.MinaInfoTask;
import com.pingan.mini.library.http.OkHttpUtil;
import com.pingan.mini.library.http.utils.FileUtils;
import com.pingan.mini.pgmini.base.BaseActivity;
import com.pingan.mini.pgmini.interfaces.ILaunchCallback;
import com.pingan.mini.pgmini.ipc.HostApiRegistry;
import com.pingan.mini.pgmini.login.GlobalConfig;
import com.pingan.mini.pgmini.main.tip.ExceptionCodes;
import com.pingan.mini.resource.StaticResourceCache;
import com.pingan.mini.resource.file.DirUtils;
import com.pingan.mini.image.loader.PicLoaderHolder;
import com.pingan.mini.sdk.MiniManager;
import com.pingan.mini.sdk.PAMinaOtherInfo;
import com.pingan.mini.sdk.PAMiniConfig;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.extramodule.share.PAAnydoorShare;
import com.pingan.mini.sdk.module.AnydoorModule;
import com.pingan.mini.util.app.AppInfoUtils;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.util.parser.AppIdParser;
import com.pingan.mini.util.zip.ZipUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MinaLaunchActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance until setLaunchCallback replaces it; null is
     * allowed and simply skips the onSuccess call.
     */
    private static ILaunchCallback launchCallback;
    private String codeVersionId;
    private CodeVersionLaunchTask codeVersionLaunchTask;
    private String extraDataJson;
    private MinaIdLaunchTask minaIdLaunchTask;
    /**
     * Stays -1 until onCreate reads the extra; openMina substitutes the current time for any value
     * of zero or less.
     */
    private long openStartTime;
    private PAMinaOtherInfo otherInfo;
    private PackageDownloadTask packageDownloadTask;
    private PlaceholderTask placeholderTask;
    private String pkgUrl;
    private String pagePath = null;
    private HashMap<String, String> extraData = null;
    /**
     * Cleared only when onCreate has to rebuild the SDK config from the intent.
     */
    private boolean configReady = true;
    /**
     * onCreate overwrites this with the extra, which defaults to true; when it ends up false,
     * finish suppresses the exit animation.
     */
    private boolean enableTransitionAnim = false;
    private String minaId = null;
    private boolean isLocal = false;
    private String minaDirPath = null;
    private static String logTag = "MinaLaunchActivity";

    public MinaLaunchActivity() {
        PackageDownloadTask packageDownloadTask = null;
        this.openStartTime = -1L;
        this.packageDownloadTask = packageDownloadTask;
        this.placeholderTask = null;
        this.minaIdLaunchTask = null;
        this.codeVersionLaunchTask = null;
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition(0, 0) must follow super.finish() to replace the exit animation
        // with none.
        if (!this.enableTransitionAnim) {
            overridePendingTransition(0, 0);
        }
        // Cancelling here stops a late task result from opening anything; every task callback also
        // checks isFinishing and isCancelled before acting.
        cancelTask(this.minaIdLaunchTask);
        cancelTask(this.codeVersionLaunchTask);
        cancelTask(this.placeholderTask);
        cancelTask(this.packageDownloadTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 comes from the three-argument showExceptionTip and 1 from the
        // two-argument one; RESULT_OK (-1) reruns the matching task, while any other result closes
        // the launcher.
        if (requestCode == 0) {
            if (resultCode == -1) {
                startMinaIdTask();
            } else {
                finish();
            }
        } else if (requestCode == 1) {
            if (resultCode == -1) {
                startCodeVersionTask();
            } else {
                finish();
            }
        }
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.minaId = intent.getStringExtra("minaId");
            this.codeVersionId = intent.getStringExtra("codeversionid");
            this.pagePath = intent.getStringExtra("pagePath");
            // A missing extra gives null; one of another type throws ClassCastException, which is
            // swallowed, so extraData stays null.
            try {
                this.extraData = (HashMap) intent.getSerializableExtra("extraData");
            } catch (Exception e) {
            }
            this.extraDataJson = intent.getStringExtra("extraDataJSON");
            try {
                this.otherInfo = (PAMinaOtherInfo) intent.getSerializableExtra("otherInfo");
            } catch (Exception e) {
            }
            // Falls back to the current time when the caller did not stamp a start time.
            this.openStartTime = intent.getLongExtra("openStartTime", System.currentTimeMillis());
            this.enableTransitionAnim = intent.getBooleanExtra("enableTransitionAnim", true);
            this.pkgUrl = intent.getStringExtra("pkgUrl");
            this.isLocal = intent.getBooleanExtra("isLocal", false);
            this.minaDirPath = intent.getStringExtra("minaDirPath");
            try {
                // When the config manager has no context, the config is rebuilt from the
                // extraInitConfig JSON (the same key openMina forwards onward), and logging and
                // initTD are set up from it; any failure is only printed and the launch continues.
                if (PAMiniConfigManager.getInstance().getContext() == null) {
                    this.configReady = false;
                    Logger.log(logTag, "paminiconfigs is empty, reset paminiconfig...");
                    PAMiniConfig paMiniConfig = new PAMiniConfig();
                    paMiniConfig.fromJson(intent.getStringExtra("extraInitConfig"));
                    PAMiniConfigManager.createInstance(getApplicationContext(), paMiniConfig);
                    Logger.init(paMiniConfig.openLog, paMiniConfig.logAllError);
                    MiniManager.initTD(getApplicationContext(), paMiniConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sources are tried in a fixed order, so with both pkgUrl and minaId set only the download
        // path runs; no usable source at all ends in the params-invalid tip.
        if (this.isLocal) {
            if (!TextUtils.isEmpty(this.minaDirPath)) {
                // A local launch needs an appId parsed from the directory path; an empty path or
                // empty appId falls through to the params-invalid tip.
                String appId = AppIdParser.parse(this.minaDirPath);
                if (!TextUtils.isEmpty(appId)) {
                    MinaInfo minaInfo = new MinaInfo();
                    minaInfo.appId = appId;
                    minaInfo.runMode = "local";
                    minaInfo.appBundleUrl = this.minaDirPath;
                    openMina(minaInfo);
                    return;
                }
            }
            showExceptionTip(0, ExceptionCodes.TIP_PARAMS_INVALID, null);
        } else if (!TextUtils.isEmpty(this.pkgUrl)) {
            PackageDownloadTask packageDownloadTask2 = new PackageDownloadTask(this);
            this.packageDownloadTask = packageDownloadTask2;
            packageDownloadTask2.execute(this.pkgUrl);
        } else if (!TextUtils.isEmpty(this.codeVersionId)) {
            startCodeVersionTask();
        } else if (TextUtils.isEmpty(this.minaId)) {
            showExceptionTip(0, ExceptionCodes.TIP_PARAMS_INVALID, null);
        } else {
            startMinaIdTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where a task callback returned early without dismissing its dialog.
        dismissLoadingDialog();
    }

    private void startMinaIdTask() {
        // Replaces the field on each call, so a retry from onActivityResult leaves only the newest
        // task for finish to cancel.
        this.minaIdLaunchTask = new MinaIdLaunchTask(this);
        this.minaIdLaunchTask.execute(this.minaId);
    }

    private void startCodeVersionTask() {
        this.codeVersionLaunchTask = new CodeVersionLaunchTask(this);
        this.codeVersionLaunchTask.execute(this.codeVersionId);
    }

    /**
     * Resolves a MinaInfo by mina id through MinaInfoTask; getActivity may return null once the
     * activity is gone, which each callback checks.
     */
    static class MinaIdLaunchTask extends MinaInfoTask {
        public MinaIdLaunchTask(MinaLaunchActivity minaLaunchActivity) {
            super(minaLaunchActivity);
        }

        @Override
        protected void onPreExecute() {
            MinaLaunchActivity minaLaunchActivity = (MinaLaunchActivity) getActivity();
            if (minaLaunchActivity != null) {
                // Cancelling the loading dialog cancels the task, so onResult then returns without
                // opening anything.
                minaLaunchActivity.showLoadingDialog(null, new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        MinaLaunchActivity.MinaIdLaunchTask.this.onLoadingCancelled(dialogInterface);
                    }
                });
            }
        }

        public void onLoadingCancelled(DialogInterface dialogInterface) {
            cancel(true);
        }

        @Override
        protected void onResult(MinaInfo minaInfo) {
            MinaLaunchActivity minaLaunchActivity = (MinaLaunchActivity) getActivity();
            // Nothing is shown, and the dialog is left for onDestroy, once the activity is gone,
            // finishing, or the task was cancelled.
            if (minaLaunchActivity == null || minaLaunchActivity.isFinishing() || isCancelled()) {
                return;
            }
            if (minaInfo != null) {
                minaLaunchActivity.openMina(minaInfo);
            } else {
                // Every path below sets both values: codes 1097601002 and 1097601019 give
                // TIP_BIZ_ERROR with type 0, 1097601034 gives TIP_BIZ_ERROR_1034 with type 0,
                // 1097601018 gives TIP_BIZ_ERROR_1018 with type 3, and any other code or no
                // bizException gives TIP_LOAD_FAILED with type 1.
                int errorCode = ExceptionCodes.TIP_LOAD_FAILED;
                int exceptionType = 0;
                if (this.bizException != null) {
                    String responseCode = this.bizException.getResponseCode();
                    char c = 65535;
                    // The hash comparisons narrow the candidates and equals confirms each one; c
                    // stays 65535 when no code matches.
                    int hashCode = responseCode.hashCode();
                    if (hashCode != 1818118616) {
                        if (hashCode != 1818118654) {
                            if (hashCode != 1818118653) {
                                if (hashCode == 1818118711 && responseCode.equals("1097601034")) {
                                    c = 2;
                                }
                            } else if (responseCode.equals("1097601018")) {
                                c = 3;
                            }
                        } else if (responseCode.equals("1097601019")) {
                            c = 1;
                        }
                    } else if (responseCode.equals("1097601002")) {
                        c = 0;
                    }
                    if (c == 0 || c == 1) {
                        errorCode = ExceptionCodes.TIP_BIZ_ERROR;
                    } else if (c == 2) {
                        errorCode = ExceptionCodes.TIP_BIZ_ERROR_1034;
                    } else if (c == 3) {
                        exceptionType = 3;
                        errorCode = ExceptionCodes.TIP_BIZ_ERROR_1018;
                    } else {
                        exceptionType = 1;
                    }
                } else {
                    exceptionType = 1;
                }
                // The three-argument overload uses request code 0, so a RESULT_OK from the tip
                // reruns startMinaIdTask.
                minaLaunchActivity.showExceptionTip(exceptionType, errorCode, null);
            }
            minaLaunchActivity.dismissLoadingDialog();
        }
    }

    /**
     * Same flow as MinaIdLaunchTask but keyed by code-version id; any failure shows
     * TIP_LOAD_FAILED with type 1 under request code 1, so a retry reruns startCodeVersionTask.
     */
    static class CodeVersionLaunchTask extends CodeVersionInfoTask {
        public CodeVersionLaunchTask(MinaLaunchActivity minaLaunchActivity) {
            super(minaLaunchActivity);
        }

        @Override
        protected void onPreExecute() {
            MinaLaunchActivity minaLaunchActivity = (MinaLaunchActivity) getActivity();
            if (minaLaunchActivity != null) {
                minaLaunchActivity.showLoadingDialog(null, new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        MinaLaunchActivity.CodeVersionLaunchTask.this.onLoadingCancelled(dialogInterface);
                    }
                });
            }
        }

        public void onLoadingCancelled(DialogInterface dialogInterface) {
            cancel(true);
        }

        @Override
        protected void onResult(MinaInfo minaInfo) {
            MinaLaunchActivity minaLaunchActivity = (MinaLaunchActivity) getActivity();
            if (minaLaunchActivity == null || minaLaunchActivity.isFinishing() || isCancelled()) {
                return;
            }
            if (minaInfo != null) {
                minaLaunchActivity.openMina(minaInfo);
            } else {
                minaLaunchActivity.showExceptionTip(1, ExceptionCodes.TIP_LOAD_FAILED);
            }
            minaLaunchActivity.dismissLoadingDialog();
        }
    }

    private void showExceptionTip(int exceptionType, int errorCode, MinaInfo minaInfo) {
        // The last argument is the request code that onActivityResult matches: 0 here, 1 in the
        // two-argument overload.
        ExceptionTipActivity.launch(this, exceptionType, errorCode, minaInfo, 0);
    }

    private void showExceptionTip(int exceptionType, int errorCode) {
        ExceptionTipActivity.launch(this, exceptionType, errorCode, null, 1);
    }

    private void fallbackToHost() {
        // Passes the minaId extra as received, then closes the launcher.
        HostLauncher.launch(this, this.minaId);
        finish();
    }

    private void openMina(MinaInfo minaInfo) {
        if (minaInfo.isRym()) {
            // An http or https bundle URL becomes the remote URL; anything else is treated as a
            // local path and the remote URL stays null.
            if (!TextUtils.isEmpty(minaInfo.appBundleUrl)) {
                String str;
                String localPath;
                if (minaInfo.appBundleUrl.startsWith("http://") || minaInfo.appBundleUrl.startsWith("https://")) {
                    str = minaInfo.appBundleUrl;
                    localPath = null;
                } else {
                    str = null;
                    localPath = minaInfo.appBundleUrl;
                }

                // Extra display data for the plugin: the host app's name plus the target's icon
                // and name.
                HashMap<String, String> hashMap = new HashMap<>(3);
                hashMap.put("appName", AppInfoUtils.getAppName(this));
                hashMap.put("appIcon", minaInfo.appIcon);
                hashMap.put("jumpAppName", minaInfo.appName);
                // With a local path, buildLaunchUrl(null) yields a URL only when pagePath is
                // itself http or https; otherwise the empty result sends the launch to the host.
                String buildLaunchUrl = buildLaunchUrl(str);
                if (TextUtils.isEmpty(buildLaunchUrl) || !AnydoorModule.openPlugin(localPath, buildLaunchUrl, hashMap)) {
                    fallbackToHost();
                } else {
                    ILaunchCallback iLaunchCallback = launchCallback;
                    if (iLaunchCallback != null) {
                        iLaunchCallback.onSuccess();
                    }
                }
            } else {
                fallbackToHost();
            }
            // After either plugin outcome, a MinaInfoTask with no activity is started for minaId.
            MinaInfoTask minaInfoTask = new MinaInfoTask(null, false);
            String[] strArr = new String[1];
            strArr[0] = this.minaId;
            minaInfoTask.execute(strArr);
        } else {
            // SessionGuard picks the target activity class for this appId; NEW_TASK with CLEAR_TOP
            // starts it in its own task and clears any activities above an existing instance.
            Intent intent = new Intent(this, SessionGuard.getActivityClass(this, minaInfo.appId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Forwards the launch parameters together with the SDK config, global config,
            // image-loader class and host API delegate, so the target receives these values
            // through its intent.
            intent.putExtra("minaInfo", minaInfo).putExtra("pagePath", this.pagePath).putExtra("extraData", this.extraData).putExtra("extraDataJSON", this.extraDataJson).putExtra("openStartTime", this.openStartTime <= 0 ? System.currentTimeMillis() : this.openStartTime).putExtra("host_share_enable", PAAnydoorShare.getInstance().isShareEnable()).putExtra("extraInitConfig", PAMiniConfigManager.getInstance().getMiniConfig()).putExtra("otherInfo", this.otherInfo).putExtra("globalConfig", GlobalConfig.getInstance()).putExtra("picLoadImpClass", PicLoaderHolder.getImplClass()).putExtra("hostApiDelegate", HostApiRegistry.getDelegate());
            startActivity(intent);
            ILaunchCallback iLaunchCallback2 = launchCallback;
            if (iLaunchCallback2 != null) {
                iLaunchCallback2.onSuccess();
            }
        }
        // Reached on every branch, so the launcher never stays behind a launched mini-app.
        finish();
    }

    private String buildLaunchUrl(String url) {
        if (!TextUtils.isEmpty(this.pagePath) && (this.pagePath.startsWith("http://") || this.pagePath.startsWith("https://"))) {
            url = this.pagePath;
        }
        if (!TextUtils.isEmpty(url)) {
            if (this.extraData != null && !this.extraData.isEmpty()) {
                StringBuilder sb = new StringBuilder(url);
                // The separator depends on whether the URL already holds a '?', so existing query
                // strings are extended rather than restarted.
                if (url.lastIndexOf("?") == -1) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                for (String key : this.extraData.keySet()) {
                    sb.append(key);
                    sb.append("=");
                    sb.append(this.extraData.get(key));
                    sb.append("&");
                }
                // Removes the trailing '&' left by the last pair.
                sb.deleteCharAt(sb.length() - 1);
                url = sb.toString();
            } else if (!TextUtils.isEmpty(this.extraDataJson)) {
                try {
                    JSONObject jSONObject = new JSONObject(this.extraDataJson);
                    // An empty JSON object adds nothing, and malformed JSON is ignored, so only
                    // scene is appended in those cases.
                    if (jSONObject.length() > 0) {
                        StringBuilder sb2 = new StringBuilder(url);
                        if (url.lastIndexOf("?") == -1) {
                            sb2.append("?");
                        } else {
                            sb2.append("&");
                        }
                        Iterator<String> keys = jSONObject.keys();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            String optString = jSONObject.optString(next);
                            sb2.append(next);
                            sb2.append("=");
                            sb2.append(optString);
                            sb2.append("&");
                        }
                        sb2.deleteCharAt(sb2.length() - 1);
                        url = sb2.toString();
                    }
                } catch (JSONException e) {
                }
            }
            PAMinaOtherInfo pAMinaOtherInfo = this.otherInfo;
            String scene = (pAMinaOtherInfo == null || TextUtils.isEmpty(pAMinaOtherInfo.scene)) ? "2000" : this.otherInfo.scene;
            StringBuilder sb3 = new StringBuilder(url);
            // After any pairs were added the URL holds a '?', so scene is joined with '&'.
            if (url.lastIndexOf("?") == -1) {
                sb3.append("?");
            } else {
                sb3.append("&");
            }
            sb3.append("scene").append("=").append(scene);
            url = sb3.toString();
        }
        return url;
    }

    /**
     * Null or already-cancelled tasks are skipped; cancel(true) may interrupt a running
     * doInBackground, and any exception from it is swallowed.
     */
    private void cancelTask(AsyncTask asyncTask) {
        if (asyncTask != null && !asyncTask.isCancelled()) {
            try {
                Logger.log("MinaLaunch", asyncTask.toString() + " cancelTask ");
                asyncTask.cancel(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The checkpoint number in the log shows which stage noticed the cancellation; a null task
     * counts as not cancelled.
     */
    private static boolean isTaskCancelled(AsyncTask asyncTask, int checkpoint) {
        if (asyncTask == null || !asyncTask.isCancelled()) {
            return false;
        }
        Logger.log("MinaLaunch", asyncTask.toString() + " Task isCancelled " + checkpoint);
        return true;
    }

    /**
     * Downloads a zipped package from a URL, unpacks it into the app's cache directory and yields
     * a local MinaInfo; the WeakReference does not keep the activity from being collected while
     * the download runs.
     */
    static class PackageDownloadTask extends AsyncTask<String, Void, MinaInfo> {
        final WeakReference<MinaLaunchActivity> activityRef;

        public PackageDownloadTask(MinaLaunchActivity minaLaunchActivity) {
            this.activityRef = new WeakReference<>(minaLaunchActivity);
        }

        public void onLoadingCancelled(DialogInterface dialogInterface) {
            cancel(true);
        }

        @Override
        protected void onPreExecute() {
            MinaLaunchActivity minaLaunchActivity = this.activityRef.get();
            if (minaLaunchActivity != null) {
                minaLaunchActivity.showLoadingDialog(null, new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        MinaLaunchActivity.PackageDownloadTask.this.onLoadingCancelled(dialogInterface);
                    }
                });
            }
        }

        @Override
        protected MinaInfo doInBackground(String... params) {
            // Cancellation is checked at three points (before starting, after preparing the
            // directory, after the response arrives), each returning null.
            if (MinaLaunchActivity.isTaskCancelled(this, 1)) {
                return null;
            }
            String url = null;
            if (params != null && params.length > 0) {
                url = params[0];
            }
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // The appId parsed from the URL names the target directory; an empty appId ends the
            // task with null.
            String appId = AppIdParser.parse(url);
            if (TextUtils.isEmpty(appId)) {
                return null;
            }
            File minaDir = StaticResourceCache.getMinaDir(appId);
            DirUtils.prepareDir(minaDir.getAbsolutePath());
            if (MinaLaunchActivity.isTaskCancelled(this, 2)) {
                return null;
            }
            Response execute = null;
            try {
                execute = OkHttpUtil.execute(new Request.Builder().url(url).build());
                if (MinaLaunchActivity.isTaskCancelled(this, 3)) {
                    return null;
                }
                if (execute.isSuccessful()) {
                    // The body goes to a "temp" file inside the app directory, which is unzipped
                    // into that same directory and then deleted whether or not unzipping
                    // succeeded.
                    File file = new File(minaDir, "temp");
                    if (FileUtils.writeFile(execute.body().byteStream(), file)) {
                        boolean unzipped = ZipUtils.unzip(file.getAbsolutePath(), file.getParentFile().getAbsolutePath());
                        file.delete();
                        if (unzipped) {
                            // No appBundleUrl is set, so only appId and the "local" run mode
                            // describe the unpacked package.
                            MinaInfo minaInfo = new MinaInfo();
                            minaInfo.appId = appId;
                            minaInfo.runMode = "local";
                            return minaInfo;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is logged and the task yields null, which onPostExecute turns into a
                // host fallback.
                Logger.logError(e);
            } finally {
                // Runs on every exit, including the cancellation return at checkpoint 3, so the
                // response is always closed once obtained.
                if (execute != null) {
                    execute.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(MinaInfo minaInfo) {
            MinaLaunchActivity minaLaunchActivity = this.activityRef.get();
            if (minaLaunchActivity == null || minaLaunchActivity.isFinishing() || isCancelled()) {
                return;
            }
            // A failed download falls back to the host rather than showing an error tip.
            if (minaInfo != null) {
                minaLaunchActivity.openMina(minaInfo);
            } else {
                minaLaunchActivity.fallbackToHost();
            }
            minaLaunchActivity.dismissLoadingDialog();
        }
    }

    public static void setLaunchCallback(ILaunchCallback iLaunchCallback) {
        launchCallback = iLaunchCallback;
    }

    /**
     * Same launch with no code-version id, so onCreate resolves by mina id.
     */
    public static void launch(@NonNull Context context, String minaId, String pagePath, Map<String, String> map, String extraDataJson, PAMinaOtherInfo pAMinaOtherInfo) {
        launch(context, minaId, null, pagePath, map, extraDataJson, pAMinaOtherInfo);
    }

    public static void launch(@NonNull Context context, String minaId, String codeVersionId, String pagePath, Map<String, String> map, String extraDataJson, PAMinaOtherInfo pAMinaOtherInfo) {
        Intent intent = new Intent(context, MinaLaunchActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The map is copied into a HashMap so it can travel as a Serializable extra; a null map
        // stays null.
        context.startActivity(intent.putExtra("minaId", minaId).putExtra("codeversionid", codeVersionId).putExtra("pagePath", pagePath).putExtra("extraData", map == null ? null : new HashMap(map)).putExtra("extraDataJSON", extraDataJson).putExtra("otherInfo", pAMinaOtherInfo).putExtra("openStartTime", System.currentTimeMillis()));
    }

    private static class PlaceholderTask extends AsyncTask<String, Void, MinaInfo> {
        @Override
        protected MinaInfo doInBackground(String... params) {
            throw new AbstractMethodError();
        }
    }
}
