package com.miravex.autohome.common.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class AHFilterViewTest {

    @Test
    public void emptyTabMapLeavesAnEmptyTabRow() {
        AHFilterView view = new AHFilterView(RuntimeEnvironment.getApplication());
        view.setTabsStrListener(new LinkedHashMap<String, View.OnClickListener>());
        assertEquals(0, view.getTabsStrings().size());
    }
}
