package com.calbedor.uikit.picture.view.imageview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHPictureViewTest {

    @Test
    public void aPictureWithAThumbnailReportsItsOwnUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHPictureView view = new AHPictureView(activity);
        final List<Uri> started = new ArrayList<>();
        view.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
            @Override
            public void onStart(Uri imageUri, View v) {
                started.add(imageUri);
            }

            @Override
            public void onSuccess(Uri imageUri, View v, ImageInfo resource, Animatable animatable) {
            }

            @Override
            public void onFailure(Uri imageUri, View v, Throwable failure) {
            }
        });
        activity.setContentView(view);
        view.setPictureUrl("file:///sdcard/main.jpg", "file:///sdcard/thumb.jpg");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Uri.parse("file:///sdcard/main.jpg"), started.get(0));
    }
}
