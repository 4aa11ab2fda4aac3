package com.calbedor.mainlib.common.tab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.tab.bean.AHBottomNavEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AHNavigationUtilTest {

    @Test
    public void savedAnswerWithoutResultLoadsWithNoTabs() {
        SpHelper.setNavigationData("{\"returncode\":0,\"message\":\"\"}");

        AHBottomNavEntity entity = AHNavigationUtil.getInstance().getNavigationData();

        assertEquals(0, entity.getReturnCode());
        assertNull(entity.getTab1());
    }
}
