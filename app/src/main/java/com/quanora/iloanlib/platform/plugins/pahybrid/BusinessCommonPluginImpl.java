package com.quanora.iloanlib.platform.plugins.pahybrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.plugin.impl.CommonPluginImpl;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.iloanlib.platform.utils.CustomDialogFactory;
import com.quanora.iloanlib.platform.utils.DeviceHandle;
import com.quanora.iloanlib.platform.utils.ToastUtil;
import com.tendcloud.tenddata.kpl.TCAgent;

import org.json.JSONObject;

/**
 * The common plugin of the SDK's pages: loading dialog, tips, alerts and confirmations, the
 * device's facts, log and analytics events. Pages get it as an object, and as a class that is
 * built for each call (then with the calling web view's page, or none when only its name is
 * read).
 */
public class BusinessCommonPluginImpl extends CommonPluginImpl {
    private static final String TAG = BusinessCommonPluginImpl.class.getSimpleName();

    public BusinessCommonPluginImpl(IWebPage webPage) {
        super(webPage);
    }

    public BusinessCommonPluginImpl(BaseWebView webView) {
        this(webView.getWebPage());
    }

    public BusinessCommonPluginImpl() {
        this((IWebPage) null);
    }

    private Activity getActivity() {
        return mWebPage == null ? null : mWebPage.getActivity();
    }

    @Override
    public void loadingBegin() {
        CustomDialogFactory.showProcessDialog(getActivity());
    }

    @Override
    public void loadingBegin(String msg) {
        CustomDialogFactory.showProcessDialog(getActivity(), msg, true);
    }

    @Override
    public void loadingFinish() {
        CustomDialogFactory.closeProcessDialog();
    }

    @Override
    public void tip(String text) {
        ToastUtil.show(getActivity(), text);
    }

    @Override
    public void alert(String title, String content, String okText, final String callbackFunc) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(content)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mWebPage.getWebView().callJS(callbackFunc, "");
                    }
                }).show();
    }

    @Override
    public void confirm(String title, String content, String noBtnText, final String callbackNoBtn, String yesBtnText,
                        final String callbackYesBtn) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(content)
                .setNegativeButton(noBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mWebPage.getWebView().callJS(callbackNoBtn, "");
                    }
                })
                .setPositiveButton(yesBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mWebPage.getWebView().callJS(callbackYesBtn, "");
                    }
                }).show();
    }

    @Override
    public void getDeviceInfo(String callbackFunc) {
        DeviceHandle device = DeviceHandle.getInstance();
        try {
            JSONObject json = new JSONObject();
            json.put("imei", device.getImei());
            json.put("deviceBand", device.getDeviceBand());
            json.put("deviceModel", device.getDeviceModel());
            json.put("deviceSize", device.getDeviceSize());
            json.put("osVer", device.getOsVer());
            json.put("isRoot", device.getIsRoot());
            mWebPage.getWebView().callJS(callbackFunc, json.toString());
        } catch (Exception e) {
            PALog.e(TAG, "getDeviceInfo: " + e);
        }
    }

    @Override
    public void log(String txt) {
        PALog.i(TAG, txt);
    }

    @Override
    public void TDOnEvent(String eventId, String eventName, String data) {
        TCAgent.onEvent(getActivity(), eventId, eventName);
    }
}
