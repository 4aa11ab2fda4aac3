package com.calbedor.commonlib.view.labelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AHLabelAdapterTest {

    @Test
    public void theFlowLayoutShowsEachLabelWrapsRowsAndMarksTheCheckedOne() {
        Application app = RuntimeEnvironment.getApplication();
        AHFlowLayout flow = new AHFlowLayout(app);
        AHLabelAdapter adapter = new AHLabelAdapter(app);
        adapter.addViewProviderListener(new AHLabelAdapter.ViewProviderListener() {
            @Override
            public View getLabelView(AHFlowLayout parent, LayoutInflater inflater, int position, LabelEntity model) {
                View label = new View(parent.getContext());
                label.setLayoutParams(new ViewGroup.LayoutParams(120, 40));
                return label;
            }
        });
        flow.setAdapter(adapter);
        adapter.setMaxSelected(-1);
        adapter.setData(Arrays.asList(new LabelEntity(7), new LabelEntity(8), new LabelEntity(9)));
        adapter.setCheckedLabels(Collections.singletonList(new LabelEntity(8)));

        assertEquals(3, flow.getChildCount());
        assertFalse(flow.getChildAt(0).isSelected());
        assertTrue(flow.getChildAt(1).isSelected());

        // Two labels of 120 px fit a row of 300 px; the third starts the next row.
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());
        assertEquals(80, flow.getMeasuredHeight());
        assertEquals(120, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(40, flow.getChildAt(2).getTop());
    }

    @Test
    public void labelsFilledInBeforeTheAdapterIsAttachedAreShown() {
        Application app = RuntimeEnvironment.getApplication();
        AHLabelAdapter adapter = new AHLabelAdapter(app);
        adapter.addViewProviderListener(new AHLabelAdapter.ViewProviderListener() {
            @Override
            public View getLabelView(AHFlowLayout parent, LayoutInflater inflater, int position, LabelEntity model) {
                return new View(parent.getContext());
            }
        });
        adapter.setData(Arrays.asList(new LabelEntity(7), new LabelEntity(8)));

        AHFlowLayout flow = new AHFlowLayout(app);
        flow.setAdapter(adapter);
        assertEquals(2, flow.getChildCount());
    }
}
