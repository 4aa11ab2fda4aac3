package com.calbedor.mainlib.business.view.brandlistview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarBrandAdapterTest {

    @Test
    public void recycledRowReportsItsCurrentBrandOnExtensionTap() {
        final Context context = RuntimeEnvironment.getApplication();
        CarBrandAdapter adapter = new CarBrandAdapter(context, new LinkedHashMap<String, BrandEntity>());
        LinkedHashMap<String, List<BrandEntity>> data = new LinkedHashMap<>();
        data.put("A", Arrays.asList(brand("1", "Alpha"), brand("2", "Audi")));
        adapter.setData(data);
        final View[] extension = new View[1];
        adapter.setOnGetExtensionViewListener((parent, view, section, position, id) ->
                view != null ? view : (extension[0] = new View(context)));
        final int[] tapped = {-1};
        adapter.setOnExtensionItemClickListener((parent, view, section, position, id) -> tapped[0] = position);
        ListView list = new ListView(context);

        View row = adapter.getItemView(0, 0, null, list);
        adapter.getItemView(0, 1, row, list);
        extension[0].performClick();

        assertEquals(1, tapped[0]);
    }

    private static BrandEntity brand(String id, String name) {
        BrandEntity brand = new BrandEntity();
        brand.setId(id);
        brand.setName(name);
        return brand;
    }
}
