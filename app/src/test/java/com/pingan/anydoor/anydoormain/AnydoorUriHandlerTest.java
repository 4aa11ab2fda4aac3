package com.pingan.anydoor.anydoormain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AnydoorUriHandlerTest {

    @Test
    public void cachedPluginOpensWithTheLinksExtraData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "test-app";
        info.environment = "stg2";
        assertTrue(PAAnydoor.getInstance().initAnydoorInfo(app, info, "11056"));
        PluginModel2 model = new PluginModel2();
        model.pluginUid = "uid-card";
        model.h5Url = "rym://anydoor/page";
        ArrayList<PluginModel2> list = new ArrayList<>();
        list.add(model);
        ChannelCacheManager.getInstance().updateFromNetwork(list);

        // the link's extra parameter is hex-encoded JSON whose extraData holds the plugin's parameters
        StringBuilder hex = new StringBuilder();
        for (byte b : "{\"extraData\":\"{\\\"from\\\":\\\"card\\\"}\"}".getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        Method dispatch = AnydoorUriHandler.class.getDeclaredMethod("dispatchPlugin", String.class, String.class);
        dispatch.setAccessible(true);
        dispatch.invoke(null, "uid-card", hex.toString());

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("rym://anydoor/page?from=card", started.getDataString());
    }
}
