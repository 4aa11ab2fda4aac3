package com.miravex.autohome.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPictureAlreadyOfTheThumbnailSizeComesBackUsable() throws Exception {
        File picture = folder.newFile("picture.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Bitmap thumbnail = ImageUtils.getInstance().getImageThumbnail(picture.getPath(), 120, 90);

        assertEquals(120, thumbnail.getWidth());
        assertFalse(thumbnail.isRecycled());
    }
}
