package com.miravex.autohome.business.user.owner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.miravex.autohome.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropPhotoActivityTest {

    @Test
    public void confirmSavesTheSquareUnderTheCropBox() throws Exception {
        // a phone with its storage mounted: the crop is saved there, not in the working directory
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap source = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent().putExtra("IMAGE_PATH", picture.getAbsolutePath());
        CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class, intent).setup().visible().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.crop_confirm).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("SAVE_PATH"));
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    @Test
    public void aCancelledRetakeKeepsTheCropOpenAfterRecreation() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // the camera was opened for a retake and cancelled while the screen was re-created: the
        // saved state names the retake's file, which was never written
        Bundle saved = new Bundle();
        saved.putString("IMAGE_PATH", new File(picture.getParent(), "retake.jpg").getAbsolutePath());
        Intent intent = new Intent().putExtra("IMAGE_PATH", picture.getAbsolutePath()).putExtra("FROM_TYPE", 19);
        CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class, intent).setup(saved).get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPictureThatIsGoneClosesTheCrop() {
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        Intent intent = new Intent().putExtra("IMAGE_PATH", gone.getAbsolutePath());
        CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
