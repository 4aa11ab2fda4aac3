package com.calbedor.mainlib.common.util;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteViewHelperTest {

    @Test
    public void downloadNotificationViewsAreBuiltWithoutALegacyContentView() {
        assertNotNull(RemoteViewHelper.createRemoteViews4AppDownload(
                RuntimeEnvironment.getApplication(), "app.apk", null, "10%", 100, 10, false));
    }
}
