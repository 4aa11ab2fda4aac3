package com.calbedor.video.bgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void draggingTheCutThumbPastTheEndSelectsTheLastSegment() {
        // The cut screen's bar: a 100 px thumb on 1100 px leaves 1000 px, 10 px a tick.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        MusicSlidingView bar = new MusicSlidingView(RuntimeEnvironment.getApplication());
        parent.addView(bar);
        bar.setThumb(new ColorDrawable(Color.WHITE));
        bar.setThumbWidth(100);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 1100, bar.getMeasuredHeight());
        final int[] released = {-1};
        bar.setOnMusicRangeChangeListener(new MusicSlidingView.OnMusicRangeChangeListener() {
            @Override
            public void onKeyDown() {
            }

            @Override
            public void onKeyUp(int leftPercent) {
                released[0] = leftPercent;
            }

            @Override
            public void onSeekChange(int leftPercent) {
            }
        });

        // the finger moves right in steps, the last one beyond the end of the bar
        int y = bar.getMeasuredHeight() - 1;
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 900, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 1200, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 1200, y, 0));
        assertEquals(100, released[0]);
    }
}
