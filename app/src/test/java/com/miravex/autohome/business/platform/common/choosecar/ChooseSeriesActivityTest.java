package com.miravex.autohome.business.platform.common.choosecar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseSeriesActivityTest {

    /** The title that the code sets by number (setText(2131231139)) is a text, not a drawable's file path. */
    @Test
    public void showsItsTitleAsText() {
        Bundle allData = new Bundle();
        allData.putInt("brandId", 33);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseSeriesActivity.class)
                .putExtra("allData", allData);
        ChooseSeriesActivity activity = Robolectric.buildActivity(ChooseSeriesActivity.class, intent).setup().get();

        assertEquals("Choose series title", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
