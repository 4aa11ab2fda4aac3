package com.miravex.autohome.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.calbedor.framework.core.Globals;
import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveLaunchActivityTest {

    @Test
    public void missingPluginIsRequestedAndItsProgressShown() {
        // the application registers itself with the plug-in framework at start
        Globals.setApplication(RuntimeEnvironment.getApplication());
        LiveLaunchActivity activity = Robolectric.buildActivity(LiveLaunchActivity.class).setup().get();
        Button button = activity.findViewById(R.id.live_button);

        activity.findViewById(R.id.test_button2).performClick();

        Intent request = shadowOf(activity).getNextStartedService();
        assertEquals(LiveLaunchActivity.ACTION_DOWNLOAD_PLUGINS, request.getAction());
        assertEquals("com.notexit.plugin", request.getStringExtra("extra_param1"));
        assertEquals("开始下载直播插件...", button.getText().toString());

        Intent progress = new Intent(LiveLaunchActivity.ACTION_DOWNLOAD_PLUGINS_CALLBACK)
                .putExtra(LiveLaunchActivity.KEY_DOWNLOAD_PLUGINS_PACKAGENAME, "com.notexit.plugin")
                .putExtra(LiveLaunchActivity.KEY_DOWNLOAD_PLUGINS_EVENT, LiveLaunchActivity.EVENT_PLUGIN_DOWNLOADING_PROGRESS)
                .putExtra(LiveLaunchActivity.KEY_DOWNLOAD_PLUGINS_PROGRESS, "40%");
        activity.sendBroadcast(progress);
        ShadowLooper.idleMainLooper();

        assertEquals("直播插件下载进度...40%", button.getText().toString());
    }
}
