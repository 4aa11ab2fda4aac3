package com.calbedor.mainlib.business.cardbox.nonoperate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.IBannerData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The card banner stays on its page when the user drags and lets go without turning a page.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Test
    public void releaseWithoutPageChangeKeepsFirstItem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BannerView<IBannerData> banner = new BannerView<>(activity);
        activity.setContentView(banner, new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<IBannerData> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new IBannerData() {
                @Override
                public String getImageUrl() {
                    return "";
                }
            });
        }
        banner.setSource(items);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.vp.getCurrentItem());

        banner.vp.beginFakeDrag();
        banner.vp.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.vp.getCurrentItem());
    }
}
