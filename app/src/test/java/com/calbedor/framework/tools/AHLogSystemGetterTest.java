package com.calbedor.framework.tools;

import static org.junit.Assert.assertTrue;

import com.miravex.autohome.logsystem.AHLogSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AHLogSystemGetterTest {

    @Test
    public void aPushMessageReachesTheLogSystem() {
        AHLogSystem.activeAllCollectStatus(false);

        AHLogSystemGetter.getInstance().setPushMessage("{\"burypoint\":true}");

        assertTrue(AHLogSystem.sIsAddVisitPathAllow);
    }
}
