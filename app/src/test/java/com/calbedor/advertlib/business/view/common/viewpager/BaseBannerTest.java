package com.calbedor.advertlib.business.view.common.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/**
 * The banner shows its items between two copy pages, scrolls on by itself, wraps from the copy
 * of the first item back to the real one, and reports the real index of a clicked page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseBannerTest {

    private static class Banner extends BaseBanner {
        final List<Integer> selected = new ArrayList<>();

        Banner(Context context) {
            super(context);
        }

        @Override
        public float getPageScale() {
            return 0.5f;
        }

        @Override
        public View onCreateItemView(Object data, int section) {
            TextView view = new TextView(getContext());
            view.setText(String.valueOf(data));
            return view;
        }

        @Override
        public View onCreateIndicator() {
            return null;
        }

        @Override
        public void setCurrentIndicator(int realPosition) {
            selected.add(realPosition);
        }

        @Override
        public void onIndicatorScroll(int realPosition, float positionOffset) {
        }
    }

    @Test
    public void scrollsWrapsAndReportsClicks() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Banner banner = new Banner(activity);
        activity.setContentView(banner, new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, banner.getHeight());

        banner.setSourceWithSwitch(Arrays.asList("a", "b", "c"), true, false);
        assertEquals(5, banner.vp.getAdapter().getCount());
        assertEquals(1, banner.vp.getCurrentItem());

        banner.startScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, banner.vp.getCurrentItem());
        assertEquals(1, banner.getRealCurrentItem());

        banner.stopScroll();
        banner.vp.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.vp.getCurrentItem());
        assertEquals(Arrays.asList(0, 1, 0), banner.selected);

        final List<Object> clicked = new ArrayList<>();
        banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(Object data, int position) {
                clicked.add(data + "@" + position);
            }
        });
        banner.vp.getChildAt(0).performClick();
        assertEquals(1, clicked.size());
        assertTrue(Arrays.asList("a@0", "b@1", "c@2").contains(clicked.get(0)));
    }
}
