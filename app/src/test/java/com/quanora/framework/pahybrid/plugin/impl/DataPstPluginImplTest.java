package com.quanora.framework.pahybrid.plugin.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.entity.WebPageInfo;
import com.quanora.framework.pahybrid.plugin.IPluginFactory;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataPstPluginImplTest {

    /** A page with no plugins of its own, as a module page is to the data plugin. */
    private static class Page implements IWebPage {
        private final Activity activity;
        private final BaseWebView webView;

        Page(Activity activity) {
            this.activity = activity;
            this.webView = new BaseWebView(this, null);
        }

        public Activity getActivity() {
            return activity;
        }

        public BaseWebView getWebView() {
            return webView;
        }

        public WebPageInfo getWebInfo() {
            return new WebPageInfo();
        }

        public IPluginFactory getPluginFactory() {
            return null;
        }

        public void openNewPage(PageJumpInfo jumpTo) {
        }

        public void close() {
        }
    }

    @Test
    public void pageGetsBackTheDataItKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PAHappy.getInstance().init(activity, activity.getResources(), 0);
        Page page = new Page(activity);
        DataPstPluginImpl plugin = new DataPstPluginImpl(page);

        plugin.setData("token", "abc", "saved");
        plugin.setData("token", "def", "saved");
        plugin.getData("token", "loaded");
        shadowOf(Looper.getMainLooper()).idle();

        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:PAHybridKit.invokeCallback(\"loaded\""));
        assertTrue(url, url.contains("[\"def\""));
    }

    @Test
    public void pageKeepsOnlyTheLocalDataItNamesWhenItClearsTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PAHappy.getInstance().init(activity, activity.getResources(), 0);
        Page page = new Page(activity);
        DataPstPluginImpl plugin = new DataPstPluginImpl(page);

        plugin.setLocalData("city", "kept-city", "saved");
        plugin.setLocalData("brand", "kept-brand", "saved");
        plugin.setLocalData("draft", "old-draft", "saved");
        plugin.clearAppointData("[\"city\",\"brand\"]", "cleared");
        plugin.getLocalData("draft", "loaded");
        shadowOf(Looper.getMainLooper()).idle();

        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:PAHybridKit.invokeCallback(\"loaded\""));
        assertFalse(url, url.contains("old-draft"));
    }
}
