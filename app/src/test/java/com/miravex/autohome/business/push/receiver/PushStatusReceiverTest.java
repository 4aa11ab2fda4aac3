package com.miravex.autohome.business.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calbedor.desktopcorner.model.DesktopCornerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushStatusReceiverTest {

    /** The app's foreground broadcast, built as AHUIAnalysis sends it, reaches the declared receiver, which clears the badge. */
    @Test
    public void comingToTheForegroundClearsTheLauncherBadge() {
        Application app = RuntimeEnvironment.getApplication();
        DesktopCornerManager.updateDesktopCornerNum(app, "com.miravex.autohome", 3);

        Intent intent = new Intent();
        intent.putExtra("Foreground", true);
        intent.setAction("com.calbedor.push.ACTION_APP_STATUS_CHANGE");
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, DesktopCornerManager.getDesktopCornerNumByTag(app, "com.miravex.autohome"));
    }
}
