package com.miravex.autohome.business.car.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.miravex.autohome.R;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DateSelecterTest {

    /** 31 January 2024, then February: the day moves to the month's last day, 29, and OK hands the date on. */
    @Test
    public void aShorterMonthKeepsTheDayOnItsList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] picked = new String[3];
        DateSelecter selecter = new DateSelecter(activity, 12, new DateSelecter.Listener() {
            @Override
            public void onSelect(String year, String month, String day) {
                picked[0] = year;
                picked[1] = month;
                picked[2] = day;
            }
        });
        selecter.show(activity.getWindow().getDecorView(), null, null, null);
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = popup.findViewById(R.id.wv_year);
        WheelView month = popup.findViewById(R.id.wv_month);
        WheelView day = popup.findViewById(R.id.wv_day);

        year.setCurrentItem(2024 - 2004);
        month.setCurrentItem(0);
        day.setCurrentItem(30);
        month.setCurrentItem(1);
        popup.findViewById(R.id.button_1).performClick();

        assertEquals("2024年 2月 29日", picked[0] + " " + picked[1] + " " + picked[2]);
    }
}
