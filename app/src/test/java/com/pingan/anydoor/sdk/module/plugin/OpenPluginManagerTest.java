package com.pingan.anydoor.sdk.module.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class OpenPluginManagerTest {

    @Test
    public void webPluginOpensInTheWebScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone without the vendor's advertising id service, which the analytics SDK asks
        Shadows.shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "test-app";
        info.environment = "stg2";
        assertTrue(PAAnydoor.getInstance().initAnydoorInfo(app, info, "11056"));

        PluginInfo plugin = new PluginInfo("uid-1");
        plugin.url = "http://127.0.0.1/plugin/index.html";
        plugin.needLogin = "N";
        assertTrue(OpenPluginManager.getInstance().openPlugin(plugin));

        // the plugin travels as JSON through the route and is started from the main looper
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(started);
        assertEquals(CacheableWebViewActivity.class.getName(), started.getComponent().getClassName());
        PluginInfo opened = (PluginInfo) started.getSerializableExtra("plugin");
        assertEquals("http://127.0.0.1/plugin/index.html", opened.url);
    }

    @Test
    public void landingPageShowsWhenTheLinkHasAnEmptyAppName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "test-app";
        info.environment = "stg2";
        assertTrue(PAAnydoor.getInstance().initAnydoorInfo(app, info, "11056"));

        PluginInfo plugin = new PluginInfo("uid-2");
        plugin.url = "http://127.0.0.1/plugin/land.html?appName=&pluginAppName=Partner";
        plugin.needLogin = "N";
        plugin.isJump = "Y";
        assertTrue(OpenPluginManager.getInstance().openPlugin(plugin));

        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(started);
        PluginInfo opened = (PluginInfo) started.getSerializableExtra("plugin");
        // the web screen shows its landing page (LinkPageView) for a jump plugin
        assertEquals("Y", opened.isJump);
        assertEquals("Partner", opened.jumpAppName);
    }
}
