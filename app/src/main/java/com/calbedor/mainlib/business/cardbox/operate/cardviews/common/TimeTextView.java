/*
 * Shows a countdown as day, hour, minute and second fields. convertSurplusTime splits a
 * millisecond count into a TimeEntity, and setTime writes such an entity into the text views.
 * setTime zero-pads hours, minutes and seconds to two digits and sizes each field to its text. The
 * whole row stays invisible until the first setTime call.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.model.TimeEntity;

public class TimeTextView extends LinearLayout {
    private TextView day;
    private TextView daysplit;
    private TextView daysplit1;
    private TextView hour;
    private TextView minute;
    private TextView second;
    private View timeLayout;
    /**
     * Milliseconds per day, hour and minute; the products fit in an int (a day is 86,400,000)
     * before being widened to long.
     */
    private static final long DAY_TIME = 1000 * 60 * 60 * 24;
    private static final long HOUR_TIME = 1000 * 60 * 60;
    private static final long MINUTE_TIME = 1000 * 60;


    public TimeTextView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and finds the child views that setTime uses; the
     * one-argument constructor leaves them null.
     */
    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View timeTextView = layoutInflater.inflate(R.layout.ahcardbox_time_textview, this, true);
        timeLayout = timeTextView.findViewById(R.id.time_layout);
        day = (TextView) timeTextView.findViewById(R.id.time_textview_day);
        daysplit = (TextView) timeTextView.findViewById(R.id.time_textview_day_split);
        daysplit1 = (TextView) timeTextView.findViewById(R.id.time_textview_day_split1);
        hour = (TextView) timeTextView.findViewById(R.id.time_textview_hour);
        minute = (TextView) timeTextView.findViewById(R.id.time_textview_minute);
        second = (TextView) timeTextView.findViewById(R.id.time_textview_second);
        timeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置剩余时间
     */
    public void setTime(TimeEntity timeEntity) {
        String dayStr;
        String hourStr;
        String minuteStr;
        String secondStr;
        float width;
        // A zero day count hides the day field and both separators with INVISIBLE, so they keep
        // their space in the row; the day text is then neither measured nor changed.
        if (timeEntity.day == 0) {
            //不需要展示
            day.setVisibility(INVISIBLE);
            daysplit.setVisibility(INVISIBLE);
            daysplit1.setVisibility(INVISIBLE);
        } else {
            day.setVisibility(VISIBLE);
            daysplit.setVisibility(VISIBLE);
            daysplit1.setVisibility(VISIBLE);
            dayStr = String.valueOf(timeEntity.day);
            // Each field's width is set to the measured width of its text, truncated to int, so
            // the box fits its digits; a day count of 12, for example, gets the width of "12" in
            // the day view's paint.
            width = day.getPaint().measureText(dayStr);
            LinearLayout.LayoutParams dayParams = (LinearLayout.LayoutParams) day.getLayoutParams();
            dayParams.width = (int) width;
            day.setLayoutParams(dayParams);
            day.setText(dayStr);
        }
        //处理小时
        if (timeEntity.hour < 10) {
            // Single digits get a leading zero, so hour 5 becomes "05" while 14 stays "14";
            // minutes and seconds below follow the same rule.
            hourStr = "0" + String.valueOf(timeEntity.hour);
        } else {
            hourStr = String.valueOf(timeEntity.hour);
        }
        width = hour.getPaint().measureText(hourStr);
        LinearLayout.LayoutParams hourParams = (LinearLayout.LayoutParams) hour.getLayoutParams();
        hourParams.width = (int) width;
        hour.setLayoutParams(hourParams);
        hour.setText(hourStr);
        //处理分钟
        if (timeEntity.minute < 10) {
            minuteStr = "0" + String.valueOf(timeEntity.minute);
        } else {
            minuteStr = String.valueOf(timeEntity.minute);
        }
        width = minute.getPaint().measureText(minuteStr);
        LinearLayout.LayoutParams minuteParams = (LinearLayout.LayoutParams) minute.getLayoutParams();
        minuteParams.width = (int) width;
        minute.setLayoutParams(minuteParams);
        minute.setText(minuteStr);
        //处理秒
        if (timeEntity.second < 10) {
            secondStr = "0" + String.valueOf(timeEntity.second);
        } else {
            secondStr = String.valueOf(timeEntity.second);
        }
        width = second.getPaint().measureText(secondStr);
        LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) second.getLayoutParams();
        secondParams.width = (int) width;
        second.setLayoutParams(secondParams);
        second.setText(secondStr);
        // Made visible only after every field is filled, so the row never shows half-updated
        // values.
        timeLayout.setVisibility(VISIBLE);
    }

    /**
     * 把剩余毫秒数转换为剩余时间
     *
     * @param time 需要转换的剩余毫秒数
     */
    public TimeEntity convertSurplusTime(long time) {
        StringBuilder surplusTimeBuilder = new StringBuilder();
        long surplusTime = time;
        TimeEntity entity = new TimeEntity();
        boolean needHour = false;
        // Worked example: 90,061,000 ms is 1 day (86,400,000) with 3,661,000 left, then 1 hour
        // with 61,000 left, then 1 minute with 1,000 left, then 1 second, giving day 1, hour 1,
        // minute 1, second 1.
        if (surplusTime >= DAY_TIME) {
            long day = surplusTime / DAY_TIME;
            surplusTimeBuilder.append(day);
            surplusTimeBuilder.append("天");
            entity.day = day;
            surplusTime = surplusTime % DAY_TIME;
            needHour = true;
        }
        if (surplusTime >= HOUR_TIME) {
            long hour = surplusTime / HOUR_TIME;
            surplusTimeBuilder.append(hour);
            surplusTimeBuilder.append("小时");
            entity.hour = hour;
            surplusTime = surplusTime % HOUR_TIME;
        } else if (needHour) {
            // Once a day was counted, hour is set to 0 explicitly; with no day and under an hour,
            // entity.hour is never assigned and keeps whatever TimeEntity starts with, as
            // entity.day does below one day.
            surplusTimeBuilder.append(0);
            surplusTimeBuilder.append("小时");
            entity.hour = 0;
        }
        if (surplusTime >= MINUTE_TIME) {
            long minute = surplusTime / MINUTE_TIME;
            surplusTimeBuilder.append(minute);
            surplusTimeBuilder.append("分钟");
            entity.minute = minute;
            surplusTime = surplusTime % MINUTE_TIME;
        } else {
            surplusTimeBuilder.append(0);
            surplusTimeBuilder.append("分钟");
            entity.minute = 0;
        }
        // Leftover milliseconds are truncated, so 59,999 ms gives minute 0 and second 59.
        long second = surplusTime / 1000;
        surplusTimeBuilder.append(second).append("秒");
        entity.second = second;
        return entity;
    }
}
