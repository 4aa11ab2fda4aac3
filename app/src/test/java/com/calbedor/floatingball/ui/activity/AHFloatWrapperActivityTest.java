package com.calbedor.floatingball.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AHFloatWrapperActivityTest {

    @Test
    public void theBrowseTabListsAPageAddedToTheBall() {
        FloatWindowInfo page = new FloatWindowInfo();
        page.setSchema("ahfloatball://floatpage/article?page=资讯页");
        page.setText("资讯页 车市降价");
        page.setTimestamp(System.currentTimeMillis());
        SpUtil.addFavoriteWindowInfos(page);

        AHFloatWrapperActivity home = Robolectric.buildActivity(AHFloatWrapperActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView shown = home.findViewById(R.id.page_desc_view);
        assertEquals("资讯页 车市降价", shown.getText().toString());
    }

    @Test
    public void anEmptyBallClosesItsPageWithoutACrash() {
        SpUtil.clearNoticeData();
        SpUtil.clearCarData();
        SpUtil.clearChatData();
        SpUtil.clearFavoriteData();
        AHFloatWrapperActivity home = Robolectric.buildActivity(AHFloatWrapperActivity.class).setup().get();

        assertTrue(home.isFinishing());
    }
}
