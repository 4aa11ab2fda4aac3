package com.pingan.anydoor.sdk.module.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.sdk.AnydoorInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StayInfoRequestManagerTest {

    @Test
    public void yesterdaysShowCountsDoNotBlockAHiddenTileToday() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "test-app";
        assertTrue(PAAnydoor.getInstance().initAnydoorInfo(app, info, "11056"));
        // both tiles reached a limit of 3 yesterday
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        app.getSharedPreferences("stayui_showTimes", Context.MODE_PRIVATE).edit()
                .putString("showTimes", "{\"uid-a\":3,\"uid-b\":3}").putString("date", yesterday).commit();

        StayInfoRequestManager stay = StayInfoRequestManager.getInstance();
        assertEquals(0, stay.getAndCountShow("uid-a"));
        stay.saveShowCount();
        // a new day starts every tile's count again
        assertEquals(0, stay.getAndCountShow("uid-b"));
    }
}
