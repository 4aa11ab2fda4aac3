package com.miravex.autohome.business.user.owner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
    public void aPictureThatIsGoneClosesTheCrop() {
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        Intent intent = new Intent().putExtra("IMAGE_PATH", gone.getAbsolutePath());
        CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
