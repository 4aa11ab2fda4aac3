/*
 * Drives up to three wheel pickers inside one host view. Two cyclic wheels both list the 24
 * on-the-hour labels in dates, for a start hour and an end hour. One non-cyclic wheel lists page
 * labels supplied by the caller. Each init method looks its wheels up by id in the stored view, so
 * the view must be set first. The getters and color methods then use the wheels and adapters those
 * init methods assign. Pages cross this class 1-based while wheel items are 0-based, and hours are
 * read back as wheel indices.
 */
package com.miravex.autohome.common.view.wheelview;

import android.content.Context;
import android.view.View;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AHWheelMain {

    private View view;
    private Context context;
    private ArrayWheelAdapter<String> startAdapter;
    private ArrayWheelAdapter<String> endAdapter;
    private ArrayWheelAdapter<String> pageListAdapter;
    private WheelView wv_starthours;
    private WheelView wv_endhours;
    private WheelView wv_pagelist;

    /**
     * The index equals the hour, so wheel position 0–23 maps straight to the number the start and
     * end getters format.
     */
    private String[] dates = new String[] { "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00",
            "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
            "20:00", "21:00", "22:00", "23:00" };

    /**
     * Keeps the context for adapter creation and skin color lookups; no wheel is bound until an
     * init method runs.
     */
    public AHWheelMain(View view, Context context) {

        this.context = context;
        this.view = view;
        setView(view);
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * @param hourStart
     *            开始小时
     * @param hourEnd
     *            结束小时
     */
    public void initDateTimePicker(int hourStart, int hourEnd) {

        // 添加小时

        wv_starthours = (WheelView) view.findViewById(R.id.wv_starthours);
        // Each wheel gets its own adapter over the same dates array. hourStart and hourEnd are
        // used directly as 0-based indices, so 9 selects "09:00".
        startAdapter = new ArrayWheelAdapter<String>(context, dates);
        startAdapter.setTextSize(16);
        wv_starthours.setViewAdapter(startAdapter);
        // Cyclic, so scrolling past "23:00" wraps back to "00:00".
        wv_starthours.setCyclic(true);
        wv_starthours.setCurrentItem(hourStart);

        // 添加小时
        endAdapter = new ArrayWheelAdapter<String>(context, dates);
        endAdapter.setTextSize(16);
        wv_endhours = (WheelView) view.findViewById(R.id.wv_endhours);
        wv_endhours.setViewAdapter(endAdapter);
        wv_endhours.setCyclic(true);
        wv_endhours.setCurrentItem(hourEnd);
        // Runs last because it colors both wheels and both adapters, which must already exist.
        changeBgColorAndDrawable();

    }

    /**
     * 
     * @param pagelist
     *            页面列表
     * @param pageIndex
     *            当前页
     */
    public void initPageList(String[] pagelist, int pageIndex) {
        // The page wheel is not cyclic, so scrolling stops at the first and last page.
        wv_pagelist = (WheelView) view.findViewById(R.id.wv_pagelist);
        pageListAdapter = new ArrayWheelAdapter<String>(context, pagelist);
        pageListAdapter.setTextSize(16);
        // 设置当前为选中颜色
        pageListAdapter.setTextColor(SkinsUtil.getColor(context, "textcolor06"));
        wv_pagelist.setViewAdapter(pageListAdapter);
        wv_pagelist.setCyclic(false);
        wv_pagelist.setLineColor(SkinsUtil.getColor(context, "bgcolor02"));
        setCurrentPage(pageIndex);
        // changeBgForPageList re-sets the line color and text color just applied, using other skin
        // keys, so its values are the ones that remain.
        changeBgForPageList();
    }

    public void setCurrentPage(int pageIndex) {
        // Converts a 1-based page to a wheel index: page 3 selects item 2, and 0 or any negative
        // value clamps to item 0. Values past the end of the list are not clamped here.
        if (pageIndex <= 0)
            wv_pagelist.setCurrentItem(0);
        else
            wv_pagelist.setCurrentItem(pageIndex - 1);
    }

    /**
     * 得到选中的页数
     * 
     * @return
     */
    public int getCurrentPage() {
        // Adds 1 back so that item 0 reads as page 1, mirroring setCurrentPage.
        return wv_pagelist.getCurrentItem() + 1;
    }

    /**
     * 得到时间范围
     * 
     * @return
     */
    public String getStartTime() {
        // Formats the wheel index as the hour followed by "00". %2d pads with a space, not a zero,
        // so item 9 gives " 900" and item 14 gives "1400".
        return String.format("%2d00", wv_starthours.getCurrentItem());
    }

    /**
     * 得到时间范围
     * 
     * @return
     */
    public String getEndTime() {
        return String.format("%2d00", wv_endhours.getCurrentItem());
    }

    /**
     * 改变背景颜色
     */
    @SuppressWarnings("deprecation")
    public void changeBgColorAndDrawable() {
        // Requires initDateTimePicker to have assigned both wheels and both adapters.
        wv_starthours.setLineColor(SkinsUtil.getColor(context, "bgcolor04"));
        wv_starthours.setWheelBackground(null);

        wv_endhours.setLineColor(SkinsUtil.getColor(context, "bgcolor04"));
        wv_endhours.setWheelBackground(null);

        startAdapter.setTextColor(SkinsUtil.getColor(context, "textcolor06"));
        endAdapter.setTextColor(SkinsUtil.getColor(context, "textcolor06"));
    }

    /**
     * 改变背景颜色
     */
    @SuppressWarnings("deprecation")
    public void changeBgForPageList() {

        wv_pagelist.setLineColor(SkinsUtil.getColor(context, "bgcolor04"));
        wv_pagelist.setWheelBackground(null);
        pageListAdapter.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
        pageListAdapter.setTextSize(16);
    }
}
