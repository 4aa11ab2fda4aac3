package com.miravex.autohome.car.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeriesMainActivityTest {

    /** A launch Uri that names the series but no "from" still opens that series. */
    @Test
    public void opensTheSeriesOfAUriWithoutFrom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesMainActivity.class)
                .setData(Uri.parse("autohome://series?seriesid=65"));
        SeriesMainActivity activity = Robolectric.buildActivity(SeriesMainActivity.class, intent).create().get();

        assertEquals(65, activity.getSeriesEntity().getSeriesId());
    }
}
