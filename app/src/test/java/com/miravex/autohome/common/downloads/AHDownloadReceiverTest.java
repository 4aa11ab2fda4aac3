package com.miravex.autohome.common.downloads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHDownloadReceiverTest {

    @Test
    public void aBroadcastWakesTheAppsDownloadService() {
        Application app = RuntimeEnvironment.getApplication();

        new AHDownloadReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AHDownloadService.class.getName(), started.getComponent().getClassName());
    }
}
