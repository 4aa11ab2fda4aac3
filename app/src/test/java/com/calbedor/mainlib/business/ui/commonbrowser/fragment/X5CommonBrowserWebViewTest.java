package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.X5CommBrowserActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JSCallJavaProtocol;
import com.calbedor.webview.view.X5WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class X5CommonBrowserWebViewTest {

    @Test
    public void aV2PageAsksForTheDialerThroughTheBridge() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5CommBrowserActivity.class);
        intent.putExtra(X5CommBrowserActivity.M_URL_KEY, "https://127.0.0.1/mall/detail.html");
        X5CommBrowserActivity activity = Robolectric.buildActivity(X5CommBrowserActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        X5CommonBrowserWebView webView = activity.getBrowserFragment().getBrowserWebView();
        assertEquals("https://127.0.0.1/mall/detail.html", activity.getBrowserFragment().getLoadUrl());

        webView.onJsBridgeFrameworkReady("v2", null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final JSONObject[] answer = new JSONObject[1];
        webView.jsCallJavaProtocolImplV2.executeMethod("tel", new JSONObject("{\"tel\":\"010-8888 6666\"}"),
                new X5JSCallJavaProtocol.JsCallJavaCallback() {
                    @Override
                    public void onCallback(JSONObject obj) {
                        answer[0] = obj;
                    }
                });

        assertNotNull(answer[0]);
        assertEquals(0, answer[0].getInt("returncode"));
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01088886666", dial.getDataString());
    }

    @Test
    public void aQuickPayLinkOpensItsPageInTheX5Browser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5CommBrowserActivity.class);
        intent.putExtra(X5CommBrowserActivity.M_URL_KEY, "https://127.0.0.1/mall/order.html");
        X5CommBrowserActivity activity = Robolectric.buildActivity(X5CommBrowserActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Map<String, String> order = new HashMap<>();
        order.put("orderid", "7");
        order.put("ordertype", "2");
        order.put("paramsjson", "{\"jumpurl\":\"https%3A%2F%2F127.0.0.1%2Fkj.html\"}");

        // What the X5 page's client hands on for an autohome://kjpay link.
        activity.getBrowserFragment().payListener(order, X5WebViewClient.PAY_TYPE.KJPAY);

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(X5CommBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://127.0.0.1/kj.html", next.getStringExtra(X5CommBrowserActivity.M_URL_KEY));
    }

    @Test
    public void clearingTwoAddedMenusRemovesBoth() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5CommBrowserActivity.class);
        intent.putExtra(X5CommBrowserActivity.M_URL_KEY, "https://127.0.0.1/mall/detail.html");
        X5CommBrowserActivity activity = Robolectric.buildActivity(X5CommBrowserActivity.class, intent).setup().get();
        LinearLayout bar = (LinearLayout) activity.findViewById(R.id.nav_fuc_layout);
        int before = bar.getChildCount();
        for (String title : new String[]{"Deals", "Help"}) {
            X5CommBrowserActivity.ActionBarItem item = new X5CommBrowserActivity.ActionBarItem();
            item.title = title;
            activity.setAddMenu(item);
        }
        assertEquals(before + 2, bar.getChildCount());

        activity.clearAddMenus();

        assertEquals(before, bar.getChildCount());
    }

    @Test
    public void aNativePageClosedWithoutDataAnswersTheV1PageWithAnEmptyResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5CommBrowserActivity.class);
        intent.putExtra(X5CommBrowserActivity.M_URL_KEY, "https://127.0.0.1/mall/detail.html");
        X5CommBrowserActivity activity = Robolectric.buildActivity(X5CommBrowserActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        X5CommonBrowserWebView webView = activity.getBrowserFragment().getBrowserWebView();
        webView.onJsBridgeFrameworkReady("v1", null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final JSONObject[] answer = new JSONObject[1];
        webView.jsCallJavaProtocolImplV1.nativePageAsyncResult(
                new JSONObject("{\"url\":\"autohome://carcompare/list\",\"requestcode\":7}"),
                new X5JSCallJavaProtocol.JsCallJavaCallback() {
                    @Override
                    public void onCallback(JSONObject obj) {
                        answer[0] = obj;
                    }
                });
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();

        // The native page finishes with RESULT_OK and puts no data extra.
        Shadows.shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());

        assertNotNull(answer[0]);
        assertEquals(0, answer[0].getInt("returncode"));
        assertEquals(7, answer[0].getJSONObject("result").getInt("requestcode"));
    }

    @Test
    public void aV1PageIsRefusedTheUploadOfAFileThatTheUserDidNotPick() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5CommBrowserActivity.class);
        intent.putExtra(X5CommBrowserActivity.M_URL_KEY, "https://127.0.0.1/mall/detail.html");
        X5CommBrowserActivity activity = Robolectric.buildActivity(X5CommBrowserActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        X5CommonBrowserWebView webView = activity.getBrowserFragment().getBrowserWebView();
        webView.onJsBridgeFrameworkReady("v1", null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        File notes = new File(activity.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("kept in the app".getBytes("UTF-8"));
        }
        final JSONObject[] answer = new JSONObject[1];
        webView.jsCallJavaProtocolImplV1.executeMethod("uploadImg",
                new JSONObject().put("imgindex", "1").put("imgid", notes.getAbsolutePath()),
                new X5JSCallJavaProtocol.JsCallJavaCallback() {
                    @Override
                    public void onCallback(JSONObject obj) {
                        answer[0] = obj;
                    }
                });

        assertNotNull(answer[0]);
        assertEquals(1, answer[0].getInt("returncode"));
        assertEquals("img not exists", answer[0].getString("message"));
    }

    @Test
    public void aV2PageKeepsItsNativePageCallbackWhileAnUnrelatedResultArrives() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5CommBrowserActivity.class);
        intent.putExtra(X5CommBrowserActivity.M_URL_KEY, "https://127.0.0.1/mall/detail.html");
        X5CommBrowserActivity activity = Robolectric.buildActivity(X5CommBrowserActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        X5CommonBrowserWebView webView = activity.getBrowserFragment().getBrowserWebView();
        webView.onJsBridgeFrameworkReady("v2", null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final JSONObject[] answer = new JSONObject[1];
        webView.jsCallJavaProtocolImplV2.nativePageAsyncResult(
                new JSONObject("{\"url\":\"autohome://carcompare/list\",\"requestcode\":7}"),
                new X5JSCallJavaProtocol.JsCallJavaCallback() {
                    @Override
                    public void onCallback(JSONObject obj) {
                        answer[0] = obj;
                    }
                });
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();

        // A login page that the page opened earlier is closed without signing in.
        Shadows.shadowOf(activity).callOnActivityResult(1239, Activity.RESULT_CANCELED, null);
        Shadows.shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("native_async_dat", "{\"carid\":5}"));

        assertNotNull(answer[0]);
        assertEquals(0, answer[0].getInt("returncode"));
        assertEquals(5, answer[0].getJSONObject("result").getJSONObject("data").getInt("carid"));
    }
}
