package com.miravex.autohome.debug;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServiceFloatingTest {

    @Test
    public void aPushLogLineAfterARestartDoesNotCrash() {
        ServiceController<ServiceFloating> first = Robolectric.buildService(ServiceFloating.class).create();
        // the push log was shown when the service stopped
        ServiceFloating.currentLogType = 1;
        first.destroy();
        ServiceController<ServiceFloating> second = Robolectric.buildService(ServiceFloating.class).create();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.calbedor.log")
                .putExtra("logType", 1).putExtra("msg", "push arrived"));
        ShadowLooper.idleMainLooper();
        second.destroy();
    }
}
