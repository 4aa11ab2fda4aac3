package com.miravex.autohome.servant;

import static org.junit.Assert.assertEquals;

import com.calbedor.mainlib.business.db.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchCountServantTest {

    @Test
    public void scoreSettingsAreReadFromConfigsWhenNoSettingsCome() throws Exception {
        String answer = "{\"returncode\":0,\"message\":\"\",\"result\":{\"version\":\"9.0.0\",\"upgradeaddress\":\"\","
                + "\"replycount\":\"3\",\"isshowapp\":0,\"timespan\":\"0\",\"applist\":[],"
                + "\"configs\":{\"isscore\":\"0\",\"scoretitle\":\"Rate us\"}}}";

        new LaunchCountServant().parseData(answer);

        assertEquals(0, SpHelper.getConfigSetScore());
        assertEquals("Rate us", SpHelper.getConfigGradeTitle());
    }
}
