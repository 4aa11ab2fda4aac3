package com.miravex.autohome.business.sale.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The price-cut ranking sets its list's adapter before the ranking arrives, as SaleRankingFragment does. */
@RunWith(RobolectricTestRunner.class)
public class SaleAdapterTest {

    @Test
    public void rankingListIsEmptyUntilItsDataArrives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);

        list.setAdapter(new SaleAdapter(activity, "SaleRankingFragment", 0));

        assertEquals(0, list.getCount());
    }
}
