package com.calbedor.mainlib.common.view.cardlist;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.calbedor.main.club.model.AHThreeImageAdvertCardModel;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AHCardViewAdapterTest {

    @Test
    public void itemsWithoutCardDataOrWithoutANonStandardListenerShowAsEmptyRows() {
        CardListData standardWithoutData = new AHThreeImageAdvertCardModel();
        standardWithoutData.isStandard = true;
        CardListData nonStandard = new AHThreeImageAdvertCardModel();
        AHCardViewAdapter adapter = new AHCardViewAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.update(Arrays.asList(standardWithoutData, nonStandard));

        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
    }
}
