package com.calbedor.comment.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.mainlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHCommentPhotoRotateActivityTest {

    @Test
    public void finishingWithoutTurningHandsThePhotoBackUnchanged() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHCommentPhotoRotateActivity.class);
        intent.putExtra("url", "/sdcard/photo.jpg");
        intent.putExtra("smallUrl", "/sdcard/photo_small.jpg");
        Activity rotate = Robolectric.buildActivity(AHCommentPhotoRotateActivity.class, intent).setup().get();

        rotate.findViewById(R.id.tv_finish).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(rotate).getResultCode());
        assertEquals("/sdcard/photo_small.jpg", shadowOf(rotate).getResultIntent().getStringExtra("smallUrl"));
    }
}
