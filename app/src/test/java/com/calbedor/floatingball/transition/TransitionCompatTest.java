package com.calbedor.floatingball.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.ui.activity.AHFloatWrapperActivity;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.uikit.floating.view.FloatLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransitionCompatTest {

    @Test
    public void aTapOnTheBallWithTwoWindowsOpensItsHome() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.addChatWindowInfos(window("autohome://chat/room?id=1"));
        SpUtil.addCarWindowInfos(window("autohome://car/series?id=2"));

        TransitionCompat.startActivity(new FloatLayout(app));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ResolveInfo home = app.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(started.getDataString(), home);
        assertEquals(AHFloatWrapperActivity.class.getName(), home.activityInfo.name);
    }

    private static FloatWindowInfo window(String schema) {
        FloatWindowInfo info = new FloatWindowInfo();
        info.setSchema(schema);
        info.setText(schema);
        info.setTimestamp(System.currentTimeMillis());
        return info;
    }
}
