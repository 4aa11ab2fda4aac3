package com.calbedor.video.bgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The BGM list screen, started as the record and editor screens start it (no extras), settles its
 * layout and shows one page, the list of the "全部" type, which requests type 0.
 */
@RunWith(RobolectricTestRunner.class)
public class BGMChooseActivityTest {

    @Test
    public void showsTheOneListOfAllMusic() {
        // Frames run only as the clock moves, so a layout that never settles fails, not hangs.
        ShadowChoreographer.setPaused(true);
        BGMChooseActivity activity = Robolectric.buildActivity(BGMChooseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.getWindow().getDecorView().isLayoutRequested());

        AHCommonNavigationBar bar = (AHCommonNavigationBar) activity.findViewById(R.id.navigation_bar);
        assertEquals(activity.getString(R.string.bgm_list_title), bar.getTitleText());
        assertEquals(View.GONE, activity.findViewById(R.id.page_tab_bar).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        BGMListFragment page = (BGMListFragment) ((BGMViewPagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals("全部", page.getArguments().getString(BGMListFragment.KEY_TYPE_NAME));
        assertEquals(0L, page.getArguments().getLong(BGMListFragment.KEY_TYPE_ID));
    }
}
