package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.abtest.OnInterruptListener;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragmentNew;
import com.calbedor.mainlib.business.ui.commonbrowser.uikit.IBrowserBasePlugin;
import com.calbedor.webview.view.AHWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommBrowserActivityTest {

    private static final String PAGE = "https://127.0.0.1/mall/detail.html";

    private CommonBrowserFragment open() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://insidebrowser?url=" + Uri.encode(PAGE)));
        // shown but not resumed: a resumed page runs its resume script through loadUrl after the page
        CommBrowserActivity activity = Robolectric.buildActivity(CommBrowserActivity.class, intent).create().start().visible().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        CommonBrowserFragment fragment = activity.getBrowserFragment();
        assertNotNull(fragment.getBrowserWebView());
        return fragment;
    }

    @Test
    public void startsWithAUrlAndLoadsIt() {
        CommonBrowserFragment fragment = open();
        assertEquals(PAGE, fragment.getLoadUrl());
        assertEquals(PAGE, Shadows.shadowOf(fragment.getBrowserWebView()).getLastLoadedUrl());
    }

    @Test
    public void thePageNameSetsThePageIdentityAndItsShareInfo() throws Exception {
        CommonBrowserFragment fragment = open();
        fragment.setActionBarInfo(new JSONObject("{\"name\":\"mallcashier\",\"shareinfo\":"
                + "{\"sharetitle\":\"t\",\"shareurl\":\"https://127.0.0.1/s\",\"shareicon\":\"\"}}"));
        assertEquals(CommonBrowserFragment.PAGE_IDENTY.MALL_CASHIER, fragment.getCurrentPageIdenty());
        assertEquals("https://127.0.0.1/s", fragment.getShareInfo().getShareurl());

        fragment.setActionBarInfo(new JSONObject("{\"name\":\"other\"}"));
        assertEquals(CommonBrowserFragment.PAGE_IDENTY.GENERAL, fragment.getCurrentPageIdenty());
        assertEquals(null, fragment.getShareInfo());
    }

    @Test
    public void thePluginBrowserTellsItsPluginsThatThePageFinished() {
        AHABTesting.get().setOnInterruptListener(new OnInterruptListener() {
            @Override
            public String onInterrupt(String variable, String version) {
                return "uikit_common_browser_ab".equals(variable) ? "B" : version;
            }
        });
        try {
            CommonBrowserFragment fragment = open();
            final List<String> seen = new ArrayList<>();
            IBrowserBasePlugin plugin = (IBrowserBasePlugin) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{IBrowserBasePlugin.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            seen.add(method.getName());
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                        }
                    });
            ((CommonBrowserFragmentNew) fragment).addPlugin(plugin);

            Shadows.shadowOf(fragment.getBrowserWebView()).getWebViewClient()
                    .onPageFinished(fragment.getBrowserWebView(), PAGE);

            assertTrue(seen.toString(), seen.contains("onPageFinished"));
        } finally {
            AHABTesting.get().setOnInterruptListener(null);
        }
    }

    @Test
    public void aV2PageWithoutATokenIsRefusedAnImageFileOfTheDevice() throws Exception {
        CommonBrowserFragment fragment = open();
        AHWebView webView = fragment.getBrowserWebView();
        File image = new File(webView.getContext().getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        // the page's bridge says it is ready (v2), then asks for the image, as its queue brings them
        pageSends(webView, new JSONObject().put("methodName", "__jsbridge_ready__").put("methodArgs", "v2"));
        pageSends(webView, new JSONObject().put("methodName", "uploadimgv2").put("callbackId", "js_0")
                .put("methodArgs", new JSONObject().put("imgid", image.getAbsolutePath())));

        String answer = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer.contains("\"returnCallbackId\":\"js_0\""));
        assertTrue(answer.contains("\"returncode\":300"));
    }

    /** The page's queue as the bridge client fetches it from the page. */
    private static void pageSends(AHWebView webView, JSONObject message) {
        ReflectionHelpers.callInstanceMethod(Shadows.shadowOf(webView).getWebViewClient(), "handleQueue",
                ReflectionHelpers.ClassParameter.from(String.class, JSONObject.quote(new JSONArray().put(message).toString())));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
