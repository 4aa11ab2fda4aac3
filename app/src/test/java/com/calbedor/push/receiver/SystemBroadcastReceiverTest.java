package com.calbedor.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.calbedor.framework.core.PluginContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastReceiverTest {

    @Test
    public void aWakeUpPostsTheDueLocalPushOnceAndKeepsTheLaterOne() {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        SharedPreferences pushes = app.getSharedPreferences("autohome_user_increase_local_push", Context.MODE_PRIVATE);
        // id, date, content, -, url, stored millis, image url, title, day
        pushes.edit()
                .putString("due", "0,2020-01-01 08:00,Your car news,0,autohome://article,1577836800000,,News,3")
                .putString("later", "0,2999-01-01 08:00,Later,0,autohome://article,1577836800000,,Later,3")
                .commit();

        new SystemBroadcastReceiver().onReceive(app, new Intent("action.wakeup.local.push"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertFalse(pushes.contains("due"));
        assertTrue(pushes.contains("later"));
    }

    @Test
    public void aPushWhoseTextHoldsACommaDoesNotStopTheDueOne() {
        Application app = RuntimeEnvironment.getApplication();
        PluginContext.getInstance().setContext(app);
        SharedPreferences pushes = app.getSharedPreferences("autohome_user_increase_local_push", Context.MODE_PRIVATE);
        pushes.edit()
                .putString("sale", "0,2020-01-01 08:00,Sale, today only,0,autohome://article,1577836800000,,Sale,3")
                .putString("due", "0,2020-01-01 08:00,Your car news,0,autohome://article,1577836800000,,News,3")
                .commit();

        new SystemBroadcastReceiver().onReceive(app, new Intent("action.wakeup.local.push"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertFalse(pushes.contains("due"));
    }
}
