package com.miravex.autohome.business.car.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.CompareEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpecCompareMainAdapterTest {

    private static CompareEntity row(String name, String left, String right) {
        CompareEntity entity = new CompareEntity();
        entity.setName(name);
        entity.setDesc(left);
        entity.setDesc2(right);
        return entity;
    }

    @Test
    public void twoSpecRowsStandUnderTheirSectionHeaders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpecCompareAdapter rows = new SpecCompareAdapter(activity);
        ArrayList<CompareEntity> list = new ArrayList<CompareEntity>();
        list.add(row("price", "10", "12"));
        list.add(row("level", "SUV", "SUV"));
        list.add(row("length", "4500", "4600"));
        rows.setList(list);
        SpecCompareMainAdapter main = new SpecCompareMainAdapter(activity);
        main.addSection("basic", 2);
        main.addSection("body", 1);
        main.addChildAdatper(rows);

        assertEquals(5, main.getCount());
        assertEquals("body", main.getItem(3));
        View length = main.getView(4, null, null);
        assertEquals("4500", ((TextView) length.findViewById(R.id.compare_config_txt_compare)).getText().toString());
        assertEquals("4600", ((TextView) length.findViewById(R.id.compare_config_txt_compare4)).getText().toString());
    }

    @Test
    public void thePinnedHeaderNamesTheSectionWhoseFirstRowIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpecCompareMainAdapter main = new SpecCompareMainAdapter(activity);
        main.mAll = new ArrayList<Pair<String, Integer>>();
        main.mAll.add(new Pair<String, Integer>("basic", 3));
        main.mAll.add(new Pair<String, Integer>("body", 4));
        FrameLayout header = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setId(R.id.titleTxt);
        header.addView(title);

        // "body" starts at row 3; the header reads the row before the list position it is given
        main.configurePinnedHeader(header, 4, 255);
        assertEquals(3, main.getPositionForSection(1));
        assertEquals("body", title.getText().toString());
    }
}
