package com.miravex.autohome.business.car.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.common.helper.storage.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpecAdapterTest {

    @Test
    public void aTapOnASpecRowsCompareLabelAddsTheSpecToTheComparison() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpHelper.saveCompareCars(new ArrayList<SpecEntity>());     // the stored list outlives a test
        SpecEntity spec = new SpecEntity();
        spec.setId(2001);
        spec.setName("2020 45 TFSI");
        ArrayList<QuickIndexBaseEntity> specs = new ArrayList<QuickIndexBaseEntity>();
        specs.add(spec);
        SpecAdapter adapter = new SpecAdapter(activity, null, "18");
        adapter.setList(specs);
        View row = adapter.getView(0, null, null);
        // the label takes no tap itself: the row that holds it does
        ((View) row.findViewById(R.id.car_compare_txt).getParent()).performClick();
        assertEquals(1, SpHelper.getCompareCars().size());
        assertEquals(2001, SpHelper.getCompareCars().get(0).getId());
    }
}
