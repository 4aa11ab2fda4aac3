/*
 * Hosts mini-program pages inside one activity. Each incoming intent goes through handleIntent,
 * which either reuses the page in pageStack with the same appId or builds a Panel, Tab or Standard
 * page through createPage, and then makes it currentPage. Lifecycle callbacks, activity results
 * and back presses are forwarded to currentPage, and onResume/onPause time how long it stays
 * visible so the stay can be reported. A receiver registered in onCreate routes re-login,
 * host-data and close-panel broadcasts to handleReLogin, handleHostData and closeIfPanel. Every
 * page is created into pageStack and is destroyed when it is removed, replaced, re-logged or when
 * the activity is destroyed.
 */
package com.pingan.mini.pgmini.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.image.loader.PicLoaderHolder;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.api.media.audio.AudioPlayerManager;
import com.pingan.mini.pgmini.ipc.HostApiRegistry;
import com.pingan.mini.pgmini.ipc.PAMinaHostAppOpenApiDelegate;
import com.pingan.mini.pgmini.login.GlobalConfig;
import com.pingan.mini.pgmini.login.HostLoginHelper;
import com.pingan.mini.pgmini.login.activity.BaseLoginActivity;
import com.pingan.mini.pgmini.login.task.RequestOpenIdHashTask;
import com.pingan.mini.pgmini.main.page.PanelMiniPage;
import com.pingan.mini.pgmini.main.page.StandardMiniPage;
import com.pingan.mini.pgmini.main.page.TabMiniPage;
import com.pingan.mini.sdk.MiniManager;
import com.pingan.mini.sdk.PAMinaOtherInfo;
import com.pingan.mini.sdk.PAMiniConfig;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.core.track.AuthTracker;
import com.pingan.mini.util.ProcessUtils;
import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.util.ToastUtils;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.core.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePGActivity extends Activity {

    /**
     * The window's content frame, looked up in onCreate before any page is built; every page is
     * attached inside it.
     */
    private ViewGroup viewContainer;

    /**
     * Built in the constructor so it already exists when onCreate registers it; onDestroy
     * unregisters it and clears the reference.
     */
    private BroadcastReceiver receiver;
    /**
     * 当前呈现的页面
     */
    private MiniPage currentPage;
    /**
     * 当前启动过的页面记录栈
     */
    private List<MiniPage> pageStack = new ArrayList<>();
    /**
     * onResume 的时间戳
     */
    private long startTime = -1;
    /**
     * 当前界面是否处于前台
     */
    private boolean inForeground = false;

    public BasePGActivity() {
        receiver = new ActionReceiver(this);
    }

    /**
     * 处理小程序重新登录消息
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void handleReLogin() {
        //清除栈中小程序实例
        for (MiniPage page : pageStack) {
            // Each page gets onHide before destroy, so it sees a hide before teardown.
            page.onHide();
            page.destroy();
        }
        // currentPage is no longer in the stack after this, but the foreground branch still reads
        // its info to rebuild it.
        pageStack.clear();

        if (inForeground) {
            //跳转登录页，并创建一个新小程序实例
            ToastUtils.show(this, getString(R.string.__pamina_re_login_tip));
            // The login screen is started first; the replacement page is then created into the now
            // empty stack, so it becomes the only page and is flagged as newly created.
            BaseLoginActivity.start(this, currentPage.getMinaInfo(), false, null);
            MiniPage oldPage = currentPage;
            MinaInfo minaInfo = oldPage.getMinaInfo();
            currentPage = createPage(minaInfo, oldPage.pagePath, oldPage.extraData, System.currentTimeMillis(), oldPage.otherInfo);
            currentPage.setNewlyCreated(true);
        } else {
            //不在前台页面，直接退出小程序
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // taskId stays null when no running task has this class as its base activity; then no
            // app task is finished and only the process kill below runs.
            Integer taskId = null;
            // Integer.MAX_VALUE asks for every running task; if several match, the last one wins.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
                if (taskInfo.baseActivity.getClassName().equals(this.getClass().getName())) {
                    taskId = taskInfo.id;
                }
            }
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            for (ActivityManager.AppTask appTask : appTasks) {
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                if (taskInfo != null && taskId != null) {
                    if (taskId == taskInfo.id) {
                        // Finishes that task and removes it from recents before the process is
                        // killed.
                        appTask.finishAndRemoveTask();
                        break;
                    }
                }
            }
            // Ends the whole process, which also ends every page in it.
            android.os.Process.killProcess(android.os.Process.myPid());

        }

    }

    /**
     * Data from the host for one mini-program: its pages run it when it is a script.
     */
    final void handleHostData(String appId, String sysFlag, String data) {
        // Only the "rymJsApiCallback" flag is acted on; pageStack is null once onDestroy has run.
        if (pageStack == null || data == null || !"rymJsApiCallback".equals(sysFlag)) {
            return;
        }
        for (MiniPage page : pageStack) {
            // Every page whose appId matches runs the script, not just the first match.
            if (appId != null && appId.equals(page.getAppId())) {
                page.runScript(data);
            }
        }
    }

    /**
     * Finishes this activity when it shows a half-screen panel.
     */
    final void closeIfPanel() {
        if (currentPage != null && currentPage.getMinaInfo() != null && currentPage.getMinaInfo().isPanelType()) {
            finish();
        }
    }

    private void reportPageStay(MiniPage currentPage) {
        long now = System.currentTimeMillis();
        // A startTime of -1 means no visible interval is open, and the reset below makes each
        // interval count once. For example, a resume at 10000 ms and a pause at 25000 ms report
        // 15000, and a second call before the next resume reports nothing.
        if (currentPage != null && startTime != -1) {
            // Math.abs keeps the duration positive if the wall clock was set back during the
            // interval.
            long time = Math.abs(now - startTime);
            startTime = -1;
            String path = currentPage.getPagePath();

            String version = currentPage.getAppVersion();
            AuthTracker.reportPageStay(currentPage.getAppId(), path, version, time,
                                                          currentPage.getOtherInfo());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page sees every result first; HostLoginHelper then decides whether it was a login
        // result and calls back.
        if (currentPage != null) {
            currentPage.onActivityResult(requestCode, resultCode, data);
        }
        //登录回调
        HostLoginHelper.onActivityResult(requestCode, resultCode, data, new HostLoginHelper.Callback() {
            @Override
            public void success() {
                if (currentPage != null) {//登录成功返回通知
                    currentPage.notifyLoginSuccess();
                }
            }

            @Override
            public void error(String errorMsg) {
                ToastUtils.show(BasePGActivity.this, errorMsg);

                if (currentPage != null) {//登录失败返回通知
                    currentPage.notifyLoginError(errorMsg);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (currentPage != null) {
            boolean handledByPage = currentPage.handleBackPressed();
            // A back press the page does not consume sends the task to the background instead of
            // finishing, so pages stay alive; with no currentPage back does nothing.
            if (!handledByPage) {
                moveTaskToBack(true);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created, which is why it precedes handleIntent building
        // pages.
        initWebViewDataDir();
        viewContainer = findViewById(android.R.id.content);
        handleIntent(getIntent());

        IntentFilter intentFilter = new IntentFilter();
        // Action names carry the package name, and registration requires the package-scoped
        // permission, so only senders holding that permission reach the receiver.
        intentFilter.addAction(String.format("%s%s", getPackageName(), ".pamina.intent.action.RE_LOGIN"));
        intentFilter.addAction(String.format("%s%s", getPackageName(), ".pamina.intent.action.FLOAT_VIEW_EVENT"));
        intentFilter.addAction(String.format("%s%s", getPackageName(), ".pamina.intent.action.HOST_DATA"));
        intentFilter.addAction(String.format("%s%s", getPackageName(), ".pamina.intent.action.CLOSE_HALF_SCREEN"));
        registerReceiver(receiver, intentFilter, String.format("%s%s", getPackageName(), ".pamina.permission.RECEIVE_COMMAND"), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        receiver = null;
        // The stack is set to null only when it had pages; handleHostData checks for null for this
        // reason.
        if (pageStack != null && pageStack.size() > 0) {
            for (MiniPage page : pageStack) {
                page.destroy();
            }
            pageStack = null;
        }

        AudioPlayerManager.releaseAll();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (currentPage != null) {
            AuthTracker.reportLowMemory(currentPage.getAppId(), currentPage.getPagePath(),
                    currentPage.getAppVersion());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentPage != null) {
            currentPage.onPause();
        }
        // Closes the visible interval started in onResume.
        reportPageStay(currentPage);
        inForeground = true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentPage != null) {
            currentPage.onResume();
            // 是否登录信息验证
            new RequestOpenIdHashTask().execute(currentPage.getAppId());
        }
        // Opens a new visible interval that the next reportPageStay will close.
        startTime = System.currentTimeMillis();
        inForeground = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        inForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // handleReLogin reads this flag, so a stopped activity takes the kill-process branch.
        inForeground = false;
    }

    private void initWebViewDataDir() {
        // Android P 下默认开启了可WebView多进程访问同一个目录的保护机制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                if(!ProcessUtils.isMainProcess(this)){
                    WebView.setDataDirectorySuffix(ProcessUtils.getProcessName(this));
                }


            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * 解析详情页参数
     *
     * @param intent
     * @return
     */
    private Map<String, String> parseExtraData(Intent intent) {
        Map<String, String> extraData = null;
        try {
            // A Serializable map is tried first; a failed cast is swallowed and leaves null.
            extraData = (Map<String, String>) intent.getSerializableExtra("extraData");
        } catch (Exception e) {
        }
        if (extraData == null) {
            // JSON fallback: each top-level key is stored with optString, so values become
            // strings, e.g. {"a":1,"b":{"c":2}} gives a to "1" and b to "{\"c\":2}". An empty
            // object or malformed JSON returns null.
            String jsonStr = intent.getStringExtra("extraDataJSON");
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.length() > 0) {
                        extraData = new HashMap<>();
                        Iterator<String> iterator = jsonObject.keys();
                        String key = null;
                        String value = null;
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            value = jsonObject.optString(key);
                            extraData.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
        return extraData;
    }

    /**
     * 根据小程序id查找已经存在的页面，如果存在强制重启小程序页面
     *
     * @param appId
     * @return
     */
    private MiniPage findPageById(String appId) {
        MiniPage targetPage = null;
        for (MiniPage page : pageStack) {
            // appId must be non-null; the oldest matching page in the stack is returned.
            if (appId.equals(page.getAppId())) {
                targetPage = page;
                break;
            }
        }
        return targetPage;
    }

    private MiniPage createPage(MinaInfo minaInfo, String pagePath, Map<String, String> extraData,
                                long startTime, PAMinaOtherInfo otherInfo) {
        MiniPage targetPage;

        // Panel is checked before tab, so info flagged as both becomes a panel page; only
        // StandardMiniPage takes the start time, with a different argument order.
        if (minaInfo.isPanelType()) {
            targetPage = new PanelMiniPage(this, viewContainer, minaInfo, pagePath, extraData
                    , otherInfo);
        } else if(minaInfo.isTabType()){
            targetPage = new TabMiniPage(this, viewContainer, minaInfo, pagePath, extraData, otherInfo);
        }else {
            targetPage = new StandardMiniPage(this, minaInfo, viewContainer, pagePath, extraData
                    , otherInfo, startTime);
        }

        // New pages always go to the end of the stack.
        pageStack.add(targetPage);

        return targetPage;
    }

    /**
     * 处理打开小程序意图
     *
     * @param intent
     */
    @SuppressLint("NewApi")
    private void handleIntent(Intent intent) {
        // Kept so the previous app's stay can be reported if this intent switches to another app.
        MiniPage previousPage = currentPage;

        // Every page in the stack is notified, including the ones this intent does not target.
        for (MiniPage page : pageStack) {//执行onNewIntent操作
            page.onNewIntent();
        }

        boolean needCreate = true;//是否需要新开小程序
        PAMinaOtherInfo otherInfo = null;
        MinaInfo minaInfo = null;
        PAMiniConfig miniConfig = null;
        // A bad or missing extra leaves it null and sends control to the failure branch below.
        try {
            minaInfo = (MinaInfo) intent.getSerializableExtra("minaInfo");
            miniConfig = (PAMiniConfig) intent.getSerializableExtra("extraInitConfig");
        } catch (Exception e) {

        }

        if (minaInfo != null && miniConfig != null) {

            // Read before createInstance, so logging setup, TD setup and WebView debugging happen
            // only on the first configured launch.
            boolean hasInit = PAMiniConfigManager.getInstance().getContext() != null;
            PAMiniConfigManager.createInstance(this.getApplicationContext(), miniConfig);
            //配置日志
            if(!hasInit){
                Logger.configure(miniConfig.openLog, miniConfig.logAllError);
            }
            // 初始化 TD
            if (!hasInit) {
                MiniManager.initTD(this.getApplicationContext(), miniConfig);
                //调试模式
                if (miniConfig.debugWebview) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }

            // 第一步 获取用户hash
            new RequestOpenIdHashTask().execute(minaInfo.appId);

            String pagePath = intent.getStringExtra("pagePath");
            Map<String, String> extraData = parseExtraData(intent);

            // Without an "openStartTime" extra, the open is timed from now.
            long startTime = intent.getLongExtra("openStartTime", System.currentTimeMillis());

            try {
                otherInfo = (PAMinaOtherInfo) intent.getSerializableExtra("otherInfo");
            } catch (Exception e) {
            }

            GlobalConfig globalConfig = null;
            try {
                globalConfig = (GlobalConfig) intent.getSerializableExtra("globalConfig");
            } catch (Exception e) {
            }
            // Set even when the extra is missing, which stores null.
            GlobalConfig.set(globalConfig);

            // init pic loader
            Class picLoaderImpClass = null;

            try{
                picLoaderImpClass = (Class) intent.getSerializableExtra("picLoadImpClass");
            }catch(Exception e){
            }
            // The loader class is set before init so init can use it.
            PicLoaderHolder.setLoaderClass(picLoaderImpClass);
            PicLoaderHolder.init();

            PAMinaHostAppOpenApiDelegate hostAppOpenApiDelegate = null;
            try {
                hostAppOpenApiDelegate = (PAMinaHostAppOpenApiDelegate) intent.getSerializableExtra("hostApiDelegate");
            }catch(Exception e){

            }
            //设置宿主app api代理
            HostApiRegistry.register(hostAppOpenApiDelegate);

            MiniPage targetPage;
            String appId = minaInfo.appId;

            targetPage = findPageById(appId);
            if (targetPage == null) {
                targetPage = createPage(minaInfo, pagePath, extraData, startTime, otherInfo);
            } else {
                //已存在，无需新开
                needCreate = false;
            }
            currentPage = targetPage;
            // A reused page gets the new path, extra data and other info, but keeps its original
            // MinaInfo and start time.
            if (!needCreate) {
                //跳转，更新相关信息
                currentPage.setPagePath(pagePath);
                currentPage.setExtraData(extraData);

                //更新其它信息
                currentPage.setOtherInfo(otherInfo);
            }

            //是否需要分享到宿主app
            boolean hostShareEnable = intent.getBooleanExtra("host_share_enable", false);
            currentPage.setHostShareEnabled(hostShareEnable);
            // True only when this intent created the page; a reused page is marked false.
            currentPage.setNewlyCreated(needCreate);

            //打开小程序后埋点上报
            if ("1".equals(minaInfo.openReportFlag)) {
                TaskExecutor.getExecutor().execute(new OpenInfoTask(this, minaInfo));
            }

            // The previous stay is reported only when switching to a different app; reopening the
            // same app keeps the current interval running.
            if (previousPage != null && !currentPage.getAppId()
                    .equals
                            (previousPage.getAppId())) {
                //上报上一个页面的使用时间
                reportPageStay(previousPage);
                this.startTime = System.currentTimeMillis();
            }
        } else {

            // Failure path: with no pages the task is finished and removed, otherwise it goes to
            // the background and the current page loses its newly-created mark; the toast appears
            // in both cases.
            if (pageStack.isEmpty()) {
                finishAndRemoveTask();
            } else {
                moveTaskToBack(true);
                //mNewlyCreated标志某次操作新开的是哪个小程序。注意前一个被覆盖
                if (currentPage != null) {
                    currentPage.setNewlyCreated(false);
                }
            }

            // mina信息初始化失败时提示
            ToastUtils.show(this, getString(R.string.open_mina_failed));
        }
    }

    @SuppressLint("NewApi")
    public void removePage(MiniPage targetPage) {
        // The page is destroyed before leaving the stack; an empty stack ends the task, otherwise
        // the task is moved to the background.
        targetPage.destroy();
        pageStack.remove(targetPage);
        if (pageStack.isEmpty()) {
            finishAndRemoveTask();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * 销毁指定页面并重新创建(内部调用)
     * @param targetPage 需要替换的Page
     */
    public void replacePage(MiniPage targetPage) {
        //销毁指定页面
        targetPage.destroy();
        // Reads the share flag and page fields from the destroyed page and builds a fresh one with
        // the current time as start, appended to the end of the stack rather than at the old
        // position.
        pageStack.remove(targetPage);
        //重新创建
        boolean hostShareEnable = targetPage.isHostShareEnabled();
        currentPage = createPage(targetPage.minaInfo, targetPage.pagePath, targetPage.extraData, System.currentTimeMillis(), targetPage.otherInfo);
        currentPage.setHostShareEnabled(hostShareEnable);
        currentPage.setNewlyCreated(true);
    }
}
