package com.miravex.autohome.debug.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ABTestEnterActivityTest {

    @Test
    public void theSwitchVersionLinkShowsTheScannedSettings() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        ABTestEnterActivity.start(from);

        Intent started = shadowOf(from).getNextStartedActivity();
        ResolveInfo entry = from.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(started.getDataString(), entry);
        assertEquals(ABTestEnterActivity.class.getName(), entry.activityInfo.name);
        started.setData(Uri.parse(started.getDataString() + "?json={\"AHABTestingDebugInfo\":{\"appkey\":\"k1\"}}"));
        Activity shown = Robolectric.buildActivity(ABTestEnterActivity.class, started).setup().get();
        assertEquals("k1", ((TextView) shown.findViewById(R.id.abtest_key)).getText().toString());
    }

    @Test
    public void theLinkWithoutDataShowsNoParseError() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ABTestEnterActivity.start(from);

        Robolectric.buildActivity(ABTestEnterActivity.class, shadowOf(from).getNextStartedActivity()).setup();

        // read by its word: another thread (an earlier test's requests too) may toast meanwhile
        assertFalse(ShadowToast.showedToast("数据解析异常."));
    }
}
