/*
 * Drives navigation between hybrid web pages. forward loads a target in the current WebView or a
 * new page. forwardModule adds a tap debounce, hands a task to ThreadPoolManager that downloads or
 * updates the module's resources when needed, and forwards on the UI thread. back turns a target
 * into close-and-go-back steps computed by WebManager. Static fields carry state between calls:
 * the last module URL and time for the debounce, and the referer and data from cacheReferAndData
 * that onBack consumes once and clears. forward must run before onBack for the back callback to
 * fire, since forward records the callback name.
 */
package com.quanora.framework.pahybrid.webview.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.ThreadPoolManager;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.BackAction;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.manager.GlobalDialog;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.manager.TaskManager;
import com.quanora.framework.pahybrid.manager.update.ModuleResourceUpdater;
import com.quanora.framework.pahybrid.manager.update.UpdateFrequencyMgr;
import com.quanora.framework.pahybrid.manager.update.callback.OnUpdateFinishedListener;
import com.quanora.framework.pahybrid.utils.PreferenceUtils;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.IWebView;

import java.util.List;

public class WebJumpHelper {

    private final static String TAG = "WebJumpHelper";
    // 解决重复点击重复打开模块界面的时间间隔-------------开始
    // 正式环境下部署的时候使用这个60分钟
    private static final int AN_HOUR_INCLUDE_SECS_TIME_PRD_ENVIRONMENTAL = 60 * 60;
    // 开发环境下进行测试的时候使用这个1分钟
    private static final int AN_HOUR_INCLUDE_SECS_TIME_OTHER_ENVIRONMENTAL = 1 * 60;
    /**
     * Shared by every caller of forwardModule; the initial 0 makes the first gap large enough to
     * pass the 800 ms check.
     */
    protected static long lastModuleUrlTime = 0;
    /**
     * Null until the first accepted jump; a jump to the same URL as the last accepted one is
     * rejected however long ago that was.
     */
    protected static String lastModuleUrl;
    // 解决重复点击重复打开模块界面的时间间隔-------------结束

    // --------------------模块跳转---------------------

    /**
     * 返回到指定模块的页面
     *
     * @param backTo 其中包含要返回到的页面页面的MID和url
     */
    public static void back(PageJumpInfo backTo) {
        if (backTo == null) {
            return;
        }
        String mid = backTo.getMid();
        String url = backTo.getAbsoluteUrl();

        PALog.i(TAG, "调用back方法，mid＝" + mid + ", url=" + url);

        // getBackSteps falls back to the top module when mid is empty and to a mid-only search
        // when url is empty.
        BackAction backAction = WebManager.getInstance().getBackSteps(mid, url);
        PALog.i(TAG, "根据mid和url，计算得到：" + backAction.toString());

        back(backAction);
    }

    /**
     * 返回
     */
    private static void back(BackAction backAction) {

        PALog.i(TAG, "根据返回操作backAction执行返回");

        List<WebRecord> list = WebManager.getInstance().getRecords();
        if (list == null || list.isEmpty() || backAction == null) {
            return;
        }

        // Example: closeNum 1 and backSteps 2 close the top page, then step the WebView now on top
        // back two entries if its history allows; otherwise no history move happens.
        int backSteps = backAction.backSteps;
        int closeNum = backAction.actionCloseWebSteps;

        // 关闭对应个数的WebPage
        WebManager.getInstance().removeTopRecords(closeNum);

        // 然后该顶层返回操作
        if (backSteps > 0) {

            // Read after the closes, so this is the page left on top.
            WebRecord record = WebManager.getInstance().getTopRecord();
            if (record != null) {
                IWebView webView = record.webPage.getWebView();
                if (webView.canGoBackOrForward(-1 * backSteps)) {
                    webView.goBackOrForward(-1 * backSteps);
                }
            }
        }
    }

    /**
     * 缓存返回时的来源页面与要回传的数据
     *
     * @param referer
     * @param data
     */
    private static String data = "";
    /**
     * Empty means no back is pending; onBack only acts when this is non-empty.
     */
    private static String urlBackStart = "";// 记录后退开始位置的url

    public static void cacheReferAndData(String referer, String d) {

        // 缓存上一个页面的参数，如果有的话
        if (TextUtils.isEmpty(d))
            data = "";
        else
            data = d;

        // 暂存来源url
        if (TextUtils.isEmpty(referer))
            PALog.w(TAG, "传入的referer错误，空字符串或者空指针");
        // Stored even when empty, which leaves onBack with nothing to do.
        urlBackStart = referer;
    }

    /**
     * 执行返回，最终经过这里
     *
     * @param webPage
     */
    public static void onBack(IWebPage webPage) {
        // webPage itself must be non-null; only the WebView is null-checked.
        IWebView mWebView = webPage.getWebView();
        String onBackCallback = webPage.getWebInfo().getOnBackCallback();
        if (!TextUtils.isEmpty(urlBackStart) && mWebView != null) {
            PALog.d(TAG, "baseWebActivity调用>>>>>onBack(" + urlBackStart + ","
                    + data + "," + "onBack)");
            mWebView.onBack("", "", "onBack");
            // 有可能存在会调callback的情况
            if (!TextUtils.isEmpty(onBackCallback)) {
                // The callback name is cleared after one use so a later back does not fire it
                // again.
                mWebView.callJS(onBackCallback, data);
                webPage.getWebInfo().setOnBackCallback("");
            }
        }
        // 返回之后，将会话数据清空
        urlBackStart = "";
        // Both statics are reset on every call, even when nothing was sent, so stored data never
        // carries over to a later back.
        data = "";
    }

    // --------------------分界线-----------------------

    /**
     * 跳转到指定的页面，在当前WebPage中加载或者新开页面加载
     */
    public static void forward(IWebPage from, PageJumpInfo to) {

        // A null target is ignored, but from must be non-null.
        if (to == null) {
            return;
        }

        // 跳转后需要返回执行的方法，只为这个to而服务、生效
        from.getWebInfo().setOnBackCallback(to.getOnBackCallback());

        // 新开Activity来加载界面
        if (to.isOpenWithNewPage()) {
            from.openNewPage(to);
        }
        // 当前Activity加载界面
        else {
            IWebView webView = from.getWebView();
            webView.loadUrl(to.getAbsoluteUrl());
        }
    }

    /**
     * W3C标准的页面跳转方法
     *
     * @param from 起点模块
     * @param to   终点模块
     * @param fl   监听器
     */
    public static void forwardModule(final IWebPage from, final PageJumpInfo to,
                                     final ForwardListener fl) {

        if (from == null || to == null) {
            return;
        }

        // 避免过快重复点击导致的重复进入同一个页面的问题
        long timegap = System.currentTimeMillis() - lastModuleUrlTime;
        final String newModuleUrl = to.getAbsoluteUrl();

        PALog.i(TAG, "newModuleUrl:" + newModuleUrl + " \nlastModuleUrl:" + lastModuleUrl + "\ntimegap:" + timegap);

        /*
         * 1.当前url与上一个url一模一样 ---》忽略本次跳转操作
		 * 2.当前时间与上一次点击间隔小于0.8秒
		 */
        if ((null != lastModuleUrl && lastModuleUrl.equals(newModuleUrl)) ||
                (timegap >= 0 && timegap <= 800)) {

            PALog.e(TAG, "打开的是重复模块页面或者点击间隔太短，不继续打开页面：" + to.getMid());

            return;
        }
        // Time and URL are recorded only for accepted jumps, so a rejected tap does not extend the
        // window. Example: taps 500 ms apart to different URLs reject the second; 900 ms apart
        // both pass.
        lastModuleUrlTime = System.currentTimeMillis();
        lastModuleUrl = newModuleUrl;


        final String mid = to.getMid();

        /*
         * 如果跳转到预定义的外部模块，则直接跳转不需要去下载离线包
		 */
        if (ModulesManager.getInstance().isOuterModule(mid)) {
            // Outer modules skip the resource check and go straight to the UI-thread forward.
            forwardURL(from.getActivity(), from, to, fl);
            return;
        }

        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {

                // Inside the pool task, TaskManager.addTask(3, mid) returning false means a jump
                // for this module is already registered, and this run opens nothing.
                Activity activity = from.getActivity();
                // 已有同一模块的跳转任务时，忽略本次跳转操作
                if (TaskManager.getInstance().addTask(3, mid)) {

                    // 数据库查询模块是否存在，如果存在则直接初始化Version，否则需要下载资源
                    ModuleInfo module = FinanceDBController.getInstance().getModuleDao().getModule(mid);
                    // Stores the current time in preferences under the module id before choosing
                    // how to open it.
                    PreferenceUtils.saveLongVal(mid, System.currentTimeMillis());

                    // No local record of the module: run the updater with the force flag true.
                    if (module == null) { // 下载该模块

                        checkUpdater(activity, from, to, fl, true);
                    } else {

                        // Known module: run the updater unforced when isTimeContrast says so, else
                        // open at once.
                        if (UpdateFrequencyMgr.isTimeContrast(mid)) { // 未更新更新模块

                            checkUpdater(activity, from, to, fl, false);
                        } else {

                            forwardURL(activity, from, to, fl);
                        }
                    }
                }

                // Clears this module's registration when the run ends, whichever branch ran.
                TaskManager.getInstance().removeTask(3, to.getMid());
            }
        });
    }

    private static void checkUpdater(final Activity activity, final IWebPage from, final PageJumpInfo to,
                                     final ForwardListener fl, boolean upd) {
        // upd goes to forceCheck; the outcome comes back through onUpdateFinished.
        ModuleResourceUpdater modUpdater = new ModuleResourceUpdater(activity, to.getMid());
        modUpdater.forceCheck(upd).checkModulesUpdate(new OnUpdateFinishedListener() {

            @Override
            public void onUpdateFinished(final int code, String msg, Object applyResult) {
                // No UI work once the Activity is gone or finishing; the listener is then not
                // called.
                if (activity == null || (activity != null && activity.isFinishing())) {

                    return;
                }

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The dialog is closed before the result is checked, on success and
                        // failure alike.
                        GlobalDialog.closeDialog(activity);

                        // Codes 0 and 1 count as success and forward; any other code only shows a
                        // toast.
                        if (1 == code || 0 == code) {

                            forward(from, to);

                            // 回调
                            if (fl != null) {
                                fl.after();
                            }
                        } else {
                            Toast.makeText(activity, "获取资源失败,请稍后...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private static void forwardURL(final Activity activity, final IWebPage from, final PageJumpInfo to,
                                   final ForwardListener fl) {
        // Drops the jump, listener included, if the Activity is gone or finishing.
        if (activity == null || (activity != null && activity.isFinishing())) {

            return;
        }

        // forward touches the WebView, which Android requires on the UI thread; this also lets the
        // pool task call in here.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                forward(from, to);

                // 回调
                if (fl != null) {
                    fl.after();
                }
            }
        });
    }
}
