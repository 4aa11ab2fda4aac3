package com.calbedor.mainlib.business.pluginload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadReceiverTest {

    @After
    public void tearDown() {
        PluginLoadManager.getInstance().reset();
    }

    @Test
    public void theDownloadServicesProgressReachesTheRunningLoad() {
        PluginLoadInfoBean load = new PluginLoadInfoBean();
        load.mPackageName = PluginLoadInfoBean.PLUGIN_AR_GAME;
        load.mDownloadType = PluginLoadInfoBean.TYPE_DOWN_FRONT;
        PluginLoadManager.getInstance().mInfoBean = load;
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast as the download service sends it: its callback action, to this package.
        Intent intent = new Intent("autohome.action.download.plugins.callback");
        intent.putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_PACKAGENAME, PluginLoadInfoBean.PLUGIN_AR_GAME);
        intent.putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_EVENT, PluginDownloadReceiver.EVENT_PLUGIN_DOWNLOADING_PROGRESS);
        intent.putExtra(PluginDownloadReceiver.KEY_DOWNLOAD_PLUGINS_PROGRESS, "45;1.2;30");
        intent.setPackage(app.getPackageName());

        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(45, load.mProgressNumber);
        assertEquals(13.5, load.mProgressCurrentSize, 0.001);
    }
}
