package com.calbedor.mainlib.business.view.scrolllayout;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollableHelperTest {

    @Test
    public void staggeredGridRecyclerViewReportsNoOffset() {
        final RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        ScrollableHelper helper = new ScrollableHelper();
        helper.setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return recyclerView;
            }

            @Override
            public int getScrollOffsexY() {
                return 0;
            }
        });

        assertEquals(true, helper.isTop());
        assertEquals(0, helper.getScrollY());
    }
}
