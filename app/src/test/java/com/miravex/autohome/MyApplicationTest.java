package com.miravex.autohome;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.miravex.autohome.business.radio.RadioPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void theRadioServiceIsBoundWhileTheMainScreenLives() {
        MyApplication app = MyApplication.getInstance();
        IBinder binder = Robolectric.buildService(RadioPlayService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioPlayService.class), binder);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the radio screens and players find the player by this name
        assertSame(binder, app.getSystemService("radioService"));

        main.get().finish();
        assertNull(app.getSystemService("radioService"));
    }
}
