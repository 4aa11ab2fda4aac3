package com.calbedor.mainlib.common.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AHImageWatcherTest {

    @Test
    public void showsTheListAndBackClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] loads = new int[1];
        AHImageWatcher watcher = AHImageWatcher.build(activity).setLoader(new Loader() {
            @Override
            public void load(Context context, String url, LoadCallback lc) {
                loads[0]++;
                lc.onResourceReady(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            }
        }).create();

        watcher.show(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg"), 1);
        assertTrue(watcher.isShown());
        assertEquals(2, watcher.getUrlList().size());

        assertTrue(watcher.handleBackPressed());
        assertFalse(watcher.isShown());
        assertFalse(watcher.handleBackPressed());
    }
}
