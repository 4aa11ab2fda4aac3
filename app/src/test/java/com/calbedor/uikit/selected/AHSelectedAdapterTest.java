package com.calbedor.uikit.selected;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHSelectedAdapterTest {

    private static List<BaseChooseEntity> entities(String... titles) {
        List<BaseChooseEntity> list = new ArrayList<>();
        for (String title : titles) {
            BaseChooseEntity entity = new BaseChooseEntity();
            entity.title = title;
            entity.isChecked = title.endsWith("*");
            list.add(entity);
        }
        return list;
    }

    @Test
    public void newDataDropsTheOldSelection() {
        AHSelectedAdapter<BaseChooseEntity> adapter = new AHSelectedAdapter<>(RuntimeEnvironment.getApplication());
        adapter.setSelectStyle(SelectStyle.CHOICE_MODE_MULTIPLE);
        adapter.setMaxSelectCount(3);
        adapter.setDatas(entities("Audi*", "BMW*", "Ford"));
        assertEquals(2, adapter.getSelectedData().size());

        List<BaseChooseEntity> refreshed = entities("Kia", "Mazda*", "Volvo");
        adapter.setDatas(refreshed);

        assertEquals(1, adapter.getSelectedData().size());
        assertEquals("Mazda*", adapter.getSelectedData().get(0).title);
    }
}
