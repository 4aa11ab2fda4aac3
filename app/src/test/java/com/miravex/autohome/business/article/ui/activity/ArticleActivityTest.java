package com.miravex.autohome.business.article.ui.activity;

import static org.junit.Assert.assertEquals;

import com.miravex.autohome.R;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    /** On a new install, the activity starts whole and its strip shows the tabs that the database seeds at its creation. */
    @Test
    public void showsTheSeededTabs() {
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class).setup().get();

        AHPagerSlidingTabStrip tabs = (AHPagerSlidingTabStrip) activity.findViewById(R.id.tabs);
        assertEquals(Arrays.asList("最新", "新闻", "行情", "视频", "原创视频", "说客", "快报"), tabs.getTextTabs());
    }
}
