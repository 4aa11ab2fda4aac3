package com.pingan.mini.library.hybrid;

import static org.junit.Assert.assertEquals;

import com.pingan.mini.library.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class HFWebViewTest {

    @Test
    public void resultPostedForThePageRunsInTheWebView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HFWebView webView = new HFWebView(activity, null);
        try {
            EventBus.getDefault().post(new JsCallbackEvent(webView, "onResult('{\"ok\":true}')"));
            ShadowLooper.idleMainLooper();
            assertEquals("javascript:onResult('{\"ok\":true}')", Shadows.shadowOf(webView).getLastLoadedUrl());
        } finally {
            webView.destroy();
        }
    }
}
