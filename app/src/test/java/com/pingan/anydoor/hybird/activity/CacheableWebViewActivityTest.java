package com.pingan.anydoor.hybird.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;

import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CacheableWebViewActivityTest {

    @Test
    public void pluginPageIsLoaded() {
        CacheableWebViewActivity activity = startPluginPage();
        String loaded = Shadows.shadowOf(activity.getWebview()).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1/plugin/page.html"));
    }

    @Test
    public void backKeyGoesBackInThePageAndKeepsTheActivity() {
        CacheableWebViewActivity activity = startPluginPage();
        Shadows.shadowOf(activity.getWebview()).pushEntryToHistory("http://127.0.0.1/plugin/page.html");
        Shadows.shadowOf(activity.getWebview()).pushEntryToHistory("http://127.0.0.1/plugin/next.html");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(1, Shadows.shadowOf(activity.getWebview()).getGoBackInvocations());
    }

    @Test
    public void aPageAskingForTheLocationIsNotGrantedIt() {
        CacheableWebViewActivity activity = startPluginPage();
        final List<Boolean> answers = new ArrayList<>();
        Shadows.shadowOf(activity.getWebview()).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answers.add(allow);
                    }
                });
        assertEquals(Collections.singletonList(false), answers);
    }

    private static CacheableWebViewActivity startPluginPage() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "test-app";
        PAAnydoor.getInstance().initAnydoorInfo(app, info, "11056");

        PluginInfo plugin = new PluginInfo("uid-2");
        plugin.url = "http://127.0.0.1/plugin/page.html";
        plugin.needLogin = "N";
        Intent start = new Intent(app, CacheableWebViewActivity.class).putExtra("plugin", plugin);
        CacheableWebViewActivity activity = Robolectric.buildActivity(CacheableWebViewActivity.class, start).setup().get();
        assertFalse(activity.isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }
}
