package com.miravex.autohome.common.downloads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.android.providers.downloads.DownloadProvider;
import com.android.providers.downloads.Downloads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHDownloadProviderTest {

    @Test
    public void aNewDownloadWakesTheAppsDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadProvider.init(app, AHDownloadProvider.class);
        Robolectric.setupContentProvider(AHDownloadProvider.class, Downloads.CONTENT_URI.getAuthority());
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, "http://localhost/radio.mp3");

        app.getContentResolver().insert(Downloads.CONTENT_URI, values);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AHDownloadService.class.getName(), started.getComponent().getClassName());
    }
}
