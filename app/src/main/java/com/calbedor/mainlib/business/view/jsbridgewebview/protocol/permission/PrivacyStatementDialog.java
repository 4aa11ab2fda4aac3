/*
 * Shows a web page inside a dialog with agree and cancel buttons, and reports the user's choice to
 * an optional LifeCycle callback before dismissing. Outside touches are disabled and the first
 * back-key event is consumed, so the dialog normally closes only through a button. When the page
 * fails to load, the error view AHUILoadingView is shown, and its retry action reloads the page.
 * URL loads and load errors are reported to WebAspecter before they run, using join-point
 * descriptors built once in a static initializer.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbedor.logsystem.web2.WebAspecter;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.view.AHBaseWebView;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.webview.view.AHWebViewClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PrivacyStatementDialog extends DialogFragment implements View.OnClickListener {
    private static final String PRIVACY_STATEMENT_URL = "http://mobile.app.example/set_v7.5.0/html/protocols.json";

    AHBaseWebView webView;

    TextView btConfirm;//同意
    TextView btCancel;//取消

    AHUILoadingView ahErrorLayout;

    private LifeCycle lifeCycle;

    /**
     * These static descriptors are built once in initJoinPoints, and each call wraps one with its
     * runtime arguments through Factory.makeJP.
     */
    private static JoinPoint.StaticPart loadUrlJoinPoint = null; //切面
    private static JoinPoint.StaticPart onReceivedErrorJoinPoint = null; //切面（页面出错的回调）

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PrivacyStatementDialog.java", PrivacyStatementDialog.class);
        loadUrlJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "com.calbedor.mainlib.common.view.AHBaseWebView", "java.lang.String", "url", "", "void"), 121);
        onReceivedErrorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onReceivedError", "com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission.PrivacyStatementDialog$3", "android.webkit.WebView:int:java.lang.String:java.lang.String", "view:errorCode:description:failingUrl", "", "void"), 116);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent, and the Dialog built below takes it as its
        // content view.
        LayoutInflater inflater = getActivity().getLayoutInflater();//调用Activity的getLayoutInflater()
        View view = inflater.inflate(R.layout.ahlib_dialog_privacy_statement, null);
        initView(view);
        Dialog dialog = new Dialog(getActivity(), R.style.permission_apply_dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The first back-key event is consumed so back does not close the dialog; repeated
                // events return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The callback is optional, and the dialog dismisses whichever button was pressed.
        if (id == R.id.rightBtn) {//同意
            if (lifeCycle != null) {
                lifeCycle.confirm();
            }
            dismiss();
        } else if (id == R.id.leftBtn) {//取消
            if (lifeCycle != null) {
                lifeCycle.cancel();
            }
            dismiss();
        }
    }

    private void initView(View view) {
        webView = (AHBaseWebView) view.findViewById(R.id.webview);
        // This client is replaced in initWebView by one that also handles load errors.
        webView.setWebViewClient(new AHWebViewClient(webView));

        btConfirm = (TextView) view.findViewById(R.id.rightBtn);
        btConfirm.setOnClickListener(this);

        btCancel = (TextView) view.findViewById(R.id.leftBtn);
        btCancel.setOnClickListener(this);

        ahErrorLayout = (AHUILoadingView) view.findViewById(R.id.series_dealer_errorlayout);
        // Both the failure and the no-data action hide the error view and reload the same page.
        ahErrorLayout.setActionListener(new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                ahErrorLayout.setVisibility(View.GONE);
                webView.reload();
            }

            @Override
            public void onNoDataStatusAction(View v) {
                ahErrorLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });
        initWebView();
    }

    private void initWebView() {
        webView.setBackgroundColor(getResources().getColor(R.color.ahlib_transparent_full)); // 防止闪动
        webView.setWebViewClient(new AHWebViewClient(webView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The WebAspecter hook runs before the superclass handling, and the error view is
                // made visible afterwards.
                JoinPoint joinPoint = Factory.makeJP(onReceivedErrorJoinPoint, this, this, new Object[]{view, Conversions.intObject(errorCode), description, failingUrl});//切面代理调用前
                WebAspecter.aspectOf().onReceivedErrorBefore(joinPoint);//切面代理执行逻辑
                super.onReceivedError(view, errorCode, description, failingUrl);

                ahErrorLayout.setVisibility(View.VISIBLE);
                ahErrorLayout.setLoadingType(1);
            }
        });
        // The join point records this dialog as the caller and webView as the target, with the URL
        // as its argument, and is passed to WebAspecter before the load starts.
        JoinPoint joinPoint = Factory.makeJP(loadUrlJoinPoint, this, webView, PRIVACY_STATEMENT_URL);//切面代理调用前
        WebAspecter.aspectOf().onLoadUrlBefore(joinPoint);
        webView.loadUrl(PRIVACY_STATEMENT_URL);
    }

    public interface LifeCycle {
        void cancel();

        void confirm();
    }

    public LifeCycle getLifeCycle() {
        return lifeCycle;
    }

    /**
     * Must be set before the user taps a button; otherwise the choice is not reported and the
     * dialog just dismisses.
     */
    public void setLifeCycle(LifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }
}
