package com.miravex.autohome.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest {

    @Test
    public void innerServiceStopsItselfOnceCreated() {
        ServiceHelper.InnerService service = Robolectric.buildService(ServiceHelper.InnerService.class).create().get();

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
