package com.pingan.anydoor.sdk.module.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.R;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RYMMiddlePageActivityTest {

    @Test
    public void anAppPluginOpensThePartnerAppThroughTheMiddlePage() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName partner = new ComponentName("com.example.partner", "com.example.partner.Main");
        pm.addActivityIfNotPresent(partner);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("partner");
        pm.addIntentFilterForActivity(partner, filter);
        // the host hands its screen to the SDK's init
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "test-app";
        PAAnydoor.getInstance().initAnydoorInfo(host, info, "11056");

        PluginInfo plugin = new PluginInfo("uid-app");
        plugin.needLogin = "N";
        plugin.isJumpingApp = "Y";
        plugin.isJump = "Y";
        plugin.targetUrl = "partner://open?x=1";
        plugin.jumpingLink = "partner://open?x=1";
        plugin.jumpAppPackageAndroid = "com.example.partner";
        plugin.appName = "Host";
        plugin.jumpAppName = "Partner";
        assertTrue(OpenPluginManager.getInstance().openPlugin(plugin));

        Intent middle = shadowOf(app).getNextStartedActivity();
        assertEquals(RYMMiddlePageActivity.class.getName(), middle.getComponent().getClassName());
        RYMMiddlePageActivity page = Robolectric.buildActivity(RYMMiddlePageActivity.class, middle).setup().get();
        assertEquals("即将离开Host,前往Partner",
                ((TextView) page.findViewById(R.id.rym_middle_message_text)).getText().toString());

        // the partner app is opened half a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("partner://open?x=1"), opened.getData());
    }
}
