package com.miravex.autohome.business.car.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.dataService.request.CarPicsRequest;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.common.view.AHErrorLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeriesPicFragmentTest {

    /** A category page whose answer lists no categories and no pictures shows the no-data state. */
    @Test
    public void categoryAnswerWithoutCategoriesShowsNoData() throws Exception {
        Intent intent = new Intent().putExtra("TRANSIT_FROM", 8).putExtra("categoryid", 10);
        CarTransitActivity page = Robolectric.buildActivity(CarTransitActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SeriesPicFragment fragment = (SeriesPicFragment) page.getSupportFragmentManager().getFragments().get(0);
        Field result = SeriesPicFragment.class.getDeclaredField("resultEntity");
        result.setAccessible(true);
        result.set(fragment, new CarPicsRequest(page, null, 0, 0, 10, 0, 1, 60, 1, 0, 0).parseData(
                "{\"returncode\":0,\"message\":\"\",\"result\":{\"rowcount\":0,\"pagecount\":0,\"pageindex\":1,"
                        + "\"bigpicprefix\":\"\",\"smallpicprefix\":\"\",\"categorylist\":[],\"colorlist\":[],"
                        + "\"speclist\":[],\"defaultpiclist\":[],\"piclist\":[]}}"));
        fragment.fillUI();
        assertEquals(3, ((AHErrorLayout) fragment.getView().findViewById(R.id.error)).getErrorState());
    }
}
