package com.calbedor.mainlib.business.view.specslistview;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.calbedor.mainlib.common.bean.MultiMapEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarSpecsListViewTest {

    @Test
    public void specsNotOnSaleAloneAreOfferedByTheFooter() {
        CarSpecsListView view = new CarSpecsListView(RuntimeEnvironment.getApplication());

        view.setData(new MultiMapEntity<CarSpecsEntity>(null, specs("2019款 1.5L 手动")));

        ListView list = view.getSpecsListView().getPinnedHeaderListView();
        assertEquals(1, list.getFooterViewsCount());
    }

    private static Map<String, List<CarSpecsEntity>> specs(String name) {
        CarSpecsEntity spec = new CarSpecsEntity();
        spec.setId(1);
        spec.setName(name);
        List<CarSpecsEntity> specs = new ArrayList<>();
        specs.add(spec);
        Map<String, List<CarSpecsEntity>> map = new LinkedHashMap<>();
        map.put(name.substring(0, 5), specs);
        return map;
    }
}
