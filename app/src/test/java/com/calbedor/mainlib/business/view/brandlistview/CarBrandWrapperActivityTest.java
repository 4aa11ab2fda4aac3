package com.calbedor.mainlib.business.view.brandlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarBrandWrapperActivityTest {

    @Test
    public void rotationKeepsOnePickerInTheContainer() {
        ActivityController<CarBrandWrapperActivity> controller =
                Robolectric.buildActivity(CarBrandWrapperActivity.class).setup();

        controller.recreate();

        CarBrandWrapperActivity activity = controller.get();
        List<Fragment> pickers = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CarBrandWrapperFragment) {
                pickers.add(fragment);
            }
        }
        assertEquals(1, pickers.size());
        assertNotNull(activity.findViewById(pickers.get(0).getId()));
    }
}
