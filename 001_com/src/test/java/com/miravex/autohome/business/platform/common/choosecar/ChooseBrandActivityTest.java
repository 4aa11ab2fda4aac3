package com.miravex.autohome.business.platform.common.choosecar;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.miravex.autohome.R;
import com.miravex.autohome.common.view.AHErrorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ChooseBrandActivityTest {

    /** With no server for the brand list's host, the screen ends on its network-error state (1). */
    @Test
    public void showsTheNetworkErrorWithNoServer() throws Exception {
        ChooseBrandActivity activity = Robolectric.buildActivity(ChooseBrandActivity.class).setup().get();
        AHErrorLayout state = (AHErrorLayout) activity.findViewById(R.id.ahel_stub_view_loading_indicator_main);

        for (int i = 0; i < 400 && state.getErrorState() == 2; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, state.getErrorState());
    }
}
