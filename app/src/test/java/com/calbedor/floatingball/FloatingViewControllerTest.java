package com.calbedor.floatingball;

import static org.junit.Assert.assertEquals;

import com.calbedor.floatingball.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewControllerTest {

    @Test
    public void clearingTheBrowsedPagesKeepsTheCars() {
        SpUtil.clearNoticeData();
        SpUtil.clearCarData();
        SpUtil.clearChatData();
        SpUtil.clearFavoriteData();
        FloatWindowInfo car = new FloatWindowInfo();
        car.setSchema("autohome://car/seriesmain?seriesid=65");
        car.setText("宝来");
        SpUtil.addCarWindowInfos(car);
        FloatWindowInfo page = new FloatWindowInfo();
        page.setSchema("ahfloatball://floatpage/article?page=资讯页");
        page.setText("资讯页 车市降价");
        SpUtil.addFavoriteWindowInfos(page);

        FloatingViewController.instance().remove(2);

        assertEquals(0, SpUtil.getFavoriteWindowInfosCount());
        assertEquals(1, SpUtil.getCarWindowInfosCount());
        SpUtil.clearCarData();
    }
}
