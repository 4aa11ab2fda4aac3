package com.miravex.autohome.business.push.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.calbedor.mainlib.common.util.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WakeUpServiceTest {

    /** From Android O a foreground notification needs a channel; the woken service posts to the app's default one. */
    @Test
    public void theWokenServiceRunsInTheForegroundOnTheDefaultChannel() {
        WakeUpService service = Robolectric.buildService(WakeUpService.class).create().get();

        assertEquals(NotificationHelper.CHANNEL_DEFAULT, shadowOf(service).getLastForegroundNotification().getChannelId());
    }
}
