/*
 * Concrete common plugin bound to one page. It registers under the name "Common" and overrides
 * every prompt, loading, logging, device-info and event method of its abstract parent. Each
 * overridden body is empty, so a call returns without touching the page or invoking any callback.
 */
package com.quanora.framework.pahybrid.plugin.impl;

import com.quanora.framework.pahybrid.plugin.absPlugins.AbsCommonPlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

public class CommonPluginImpl extends AbsCommonPlugin {

    public CommonPluginImpl(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public void loadingBegin() {
    }

    @Override
    public void loadingBegin(String msg) {
    }

    @Override
    public void loadingFinish() {
    }

    @Override
    public void tip(String text) {
    }

    @Override
    public void alert(String title, String content, String okText, String callbackFunc) {
    }

    @Override
    public void confirm(String title, String content, String noBtnText, String callbackNoBtn, String yesBtnText, String callbackYesBtn) {
    }

    @Override
    public void getDeviceInfo(String callbackFunc) {

    }

    @Override
    public void log(String txt) {

    }

    @Override
    public void TDOnEvent(String eventId, String eventName, String data) {
    }

    @Override
    public String getPluginName() {
        // Fixed identifier for this plugin; the other plugins here use the distinct names
        // "DataPst", "HttpPlugin" and "Jump".
        return "Common";
    }
}
