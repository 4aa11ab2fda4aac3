package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.uikit.AHPhotoBrowserWrapper;
import com.calbedor.mainlib.business.uikit.bean.PictureEntityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowBigImgActivityTest {

    @Test
    public void thePicturesAreShownAgainAfterARotation() {
        List<PictureEntityWrapper> pictures = new ArrayList<PictureEntityWrapper>();
        for (String url : new String[]{"http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg"}) {
            PictureEntityWrapper picture = new PictureEntityWrapper();
            picture.setPictureUrl(url, true);
            pictures.add(picture);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShowBigImgActivity.invoke2(from, pictures, 2);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        ActivityController<ShowBigImgActivity> controller = Robolectric.buildActivity(ShowBigImgActivity.class, intent).setup();

        controller.recreate();

        AHPhotoBrowserWrapper browser = (AHPhotoBrowserWrapper) controller.get().findViewById(R.id.pic_browser_view);
        assertEquals(2, browser.getData().size());
    }
}
