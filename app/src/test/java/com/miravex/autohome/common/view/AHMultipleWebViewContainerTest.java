package com.miravex.autohome.common.view;

import static org.junit.Assert.assertTrue;

import com.miravex.autohome.common.helper.storage.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHMultipleWebViewContainerTest {

    /** A pinned topic's page asks with the located latitude and longitude, each under its own name. */
    @Test
    public void aPinnedTopicsPageCarriesTheLocation() {
        SpHelper.saveLocalLa(31.2);
        SpHelper.saveLocalLo(121.5);
        AHMultipleWebViewContainer container = new AHMultipleWebViewContainer(RuntimeEnvironment.getApplication());
        container.setIsTop(true);

        String url = container.getUrl(1);

        assertTrue(url, url.endsWith("&lat=31.2&lon=121.5"));
    }
}
