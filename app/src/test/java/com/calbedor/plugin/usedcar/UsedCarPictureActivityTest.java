package com.calbedor.plugin.usedcar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.bean.ImageEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsedCarPictureActivityTest {

    /** The picture page opens at the tapped picture and names its position; paging moves it. */
    @Test
    public void opensAtTheTappedPicture() {
        ArrayList<ImageEntity> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageEntity image = new ImageEntity();
            image.setIndex(i);
            image.setSmallPic("http://127.0.0.1/car/" + i + ".jpg");
            images.add(image);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UsedCarPictureActivity.class)
                .putExtra("imglist", images).putExtra("index", 1).putExtra("titleName", "Sedan 2.0T");

        UsedCarPictureActivity activity = Robolectric.buildActivity(UsedCarPictureActivity.class, start)
                .setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView title = (TextView) root.getChildAt(0);
        ViewPager pager = (ViewPager) root.getChildAt(1);

        assertEquals("Sedan 2.0T 2/3", title.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals("Sedan 2.0T 3/3", title.getText().toString());
    }
}
