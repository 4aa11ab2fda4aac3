package com.calbedor.mainlib.business.ui.selectimg.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.calbedor.mainlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropPhotoActivityTest {

    @Test
    public void schemeWithoutANumericFromTypeOpensAsGalleryCrop() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://cropphoto?fromtype=camera"));

        CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.ahlib_btn_choose),
                ((TextView) activity.findViewById(R.id.crop_image_confirm)).getText().toString());
    }
}
