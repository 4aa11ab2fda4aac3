package com.miravex.autohome.debug.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatEnterActivityTest {

    @Test
    public void theSchemeRouteReachesTheFloatEntry() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        FloatEnterActivity.start(from);

        Intent started = shadowOf(from).getNextStartedActivity();
        ResolveInfo entry = from.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(started.getDataString(), entry);
        assertEquals(FloatEnterActivity.class.getName(), entry.activityInfo.name);
    }
}
