package com.miravex.autohome.common.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AHCustomListViewTest {

    @Test
    public void firstRequestShowsTheLoadMoreFooter() {
        AHCustomListView<String> list = new AHCustomListView<String>(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<String>()));
        list.setIsShowFooterView(true);
        View footer = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }
}
