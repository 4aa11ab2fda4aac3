package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.calbedor.commonlib.view.imageview.ILoadStartCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundRatioImageView_V2Test {

    @Test
    public void aRoundedLoadTellsTheStartListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundRatioImageView_V2 view = new RoundRatioImageView_V2(activity);
        final List<Uri> started = new ArrayList<>();
        view.setImageLoadStartListener(new ILoadStartCallback() {
            @Override
            public void onStart(Uri url, View v) {
                started.add(url);
            }
        });
        // A preloading caller starts the request without waiting for the view to be shown.
        view.setPerLoadBitmap(true);

        view.setImageUrlAndCorner("file:///sdcard/cover.jpg", 8);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(Uri.parse("file:///sdcard/cover.jpg")), started);
    }
}
