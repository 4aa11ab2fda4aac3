package com.miravex.autohome.business.club.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    /** Opened for a club, the pager's one page is the club's topic list, shown and told it is the visible page. */
    @Test
    public void showsTheClubsTopicList() {
        ClubEntity club = new ClubEntity();
        club.setBbsId(65);
        club.setBbsName("奥迪A4L");
        club.setBbsType("c");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("clubinfo", club);
        TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        BaseFragment page = ((BaseFragmentPagerAdapter) pager.getAdapter()).getFragments().get(0);
        assertTrue(page.isMenuVisable());
        assertTrue(page.getView().findViewById(R.id.club_topics_list).isShown());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.bottom_layout).getVisibility());
    }
}
