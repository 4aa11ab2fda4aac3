package com.quanora.iloanlib.platform.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.client.BaseWebViewClient;
import com.quanora.iloanlib.platform.utils.CustomDialogFactory;
import com.quanora.iloanlib.platform.utils.PAConfigUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class IloanWebViewClient extends BaseWebViewClient {

    private static final String TAG = IloanWebViewClient.class.getSimpleName();

    /**
     * Seconds before an unfinished HTTP(S) load is treated as failed. The same value is the worker
     * thread's idle keep-alive.
     */
    private static final int DELAY_TIME = 30;
    private ScheduledExecutorService scheExecutorService;
    private ScheduledFuture<?> scheduledFuture;
    /**
     * The last URL that was started or failed, never the offline page. It is the target of the
     * redo reload.
     */
    private String failUrl;

    public IloanWebViewClient(BaseWebView baseWebView) {
        super(baseWebView);
        // One thread is enough because at most one timeout is pending at a time.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setKeepAliveTime(DELAY_TIME, TimeUnit.SECONDS);
        // Letting the core thread time out ends it after 30 idle seconds rather than keeping it
        // for the client's lifetime.
        executor.allowCoreThreadTimeOut(true);
        scheExecutorService= executor;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        PALog.i(TAG, "onPageStarted:" + url);

        // Loading the offline page itself must not overwrite failUrl or arm a timeout, otherwise
        // redo would reload the offline page.
        if (!"file:///android_res/raw/nowifi.html".equals(url)) {
            failUrl=url;
            if (url != null
                    && (url.startsWith("Http://") || url.startsWith("Https://") || url.startsWith("http://") || url
                            .startsWith("https://"))) {

                // Cancelling the earlier task keeps a single pending timeout, so each new HTTP(S)
                // page restarts the 30-second window.
                if(scheduledFuture!=null){
                    scheduledFuture.cancel(true);
                    scheduledFuture=null;
                    PALog.i(TAG, "清除之前没有执行的任务");
                }

                PALog.i(TAG, "开启定是任务");
                scheduledFuture=scheExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        PALog.i(TAG, "定时任务执行");
                        // The timer fires on the executor thread, and posting to the view runs
                        // closeLoading on the UI thread, where WebView calls belong.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading(view);
                            }
                        });
                    }
                }, DELAY_TIME, TimeUnit.SECONDS);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load instead of proceeding.
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        PALog.i(TAG, "onPageFinished:" + url);

        super.onPageFinished(view, url);

        if (PAConfigUtil.isOnlineForH5()) {
            if(url.indexOf(PAConfigUtil.getBaseUrl())<0){
                CustomDialogFactory.closeProcessDialog();
            }
        }else{
            if (url.startsWith("Http://") || url.startsWith("Https://") || url.startsWith("http://") || url.startsWith("https://") ) {
                CustomDialogFactory.closeProcessDialog();
            }
        }

        // When the offline page finishes, a pending timeout stays armed. When any other page
        // finishes, the timeout is disarmed.
        if ((url != null && !"file:///android_res/raw/nowifi.html".equals(url)) && scheduledFuture!=null) {
            scheduledFuture.cancel(true);
            scheduledFuture=null;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        PALog.i(TAG, "onReceivedError:" + failingUrl);
        // Recording the failing URL lets a later redo retry it.
        failUrl=failingUrl;
        closeLoading(view);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean rlt;
        // Returning true keeps the WebView from navigating to the redo scheme itself. With no
        // recorded URL the request is simply swallowed.
        if (url.equals("local://redo")) {
            if (!TextUtils.isEmpty(failUrl)) {
                view.loadUrl(failUrl);
            }
            rlt = true;
        } else {
            rlt = super.shouldOverrideUrlLoading(view, url);
        }
        return rlt;
    }


    private void closeLoading(WebView view){
        CustomDialogFactory.closeProcessDialog();
        if (view != null) {
            //隐藏所有的页面
            view.stopLoading();
            // Clearing the body first hides the stale content while the offline page loads.
            view.loadUrl("javascript:document.body.innerHTML=\"\"");
            view.loadUrl("file:///android_res/raw/nowifi.html");
        }
        // This also clears the timer when closeLoading was reached from onReceivedError.
        if (scheduledFuture !=null) scheduledFuture.cancel(true);

        scheduledFuture=null;
    }

}
