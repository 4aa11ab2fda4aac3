package com.miravex.autohome.business.platform.common.choosecity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.violation.bean.VioCityEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VioChooseCityActivityTest {

    /** With no city configuration cached, back returns an empty selection instead of crashing. */
    @Test
    public void backWithNoCityConfigReturnsAnEmptySelection() {
        VioChooseCityActivity activity = Robolectric.buildActivity(VioChooseCityActivity.class).setup().get();

        activity.findViewById(R.id.activity_back).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("", shadow.getResultIntent().getBundleExtra("allData").getString("cityIds"));
    }

    /** Two cities of one single-choice province keep the cities of another such province disabled. */
    @Test
    public void twoCitiesOfASingleChoiceProvinceKeepOtherProvincesDisabled() {
        VioChooseCityActivity activity = Robolectric.buildActivity(VioChooseCityActivity.class).setup().get();
        VioCityAdapter adapter = new VioCityAdapter(activity);
        adapter.setSingleProvinceIdList(Arrays.asList(1, 2));
        adapter.setSelectedList(new ArrayList<VioCityEntity>(Arrays.asList(city(11, 1), city(12, 1))));
        VioCityEntity other = city(21, 2);
        adapter.setList(new ArrayList<VioCityEntity>(Arrays.asList(other)));

        adapter.getView(0, null, null);

        assertFalse("a city of another single-choice province is enabled", other.getEnable());
    }

    private static VioCityEntity city(int cityId, int provinceId) {
        VioCityEntity city = new VioCityEntity();
        city.setCityid(cityId);
        city.setParent(provinceId);
        city.setSupport(1);
        city.setName("city" + cityId);
        return city;
    }
}
