/*
 * Shows a drawer holding one single-choice ListView of ChooseEntity options for filtering used
 * cars. A caller loads it with setList, marks the current choice with setSelectionByPosition or
 * setSelectionByText, and listens for taps through onItemSelectListener, which receives the tapped
 * entry, its row and the id given to setList. Cancel resets the checks so that only row 0 is
 * checked. The list object is built once in initize and only changed in place. The adapter is told
 * after each change. addUMengEvent records analytics counts for a filter group and option index.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.singleMultiple.SingleMultipleListDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：
 * 筛选 二手车选车标签的抽屉
 */

public class UsedCarsFilterOptsDrawer extends AHMainDrawer
{
    /**
     * Created once in initize and never reassigned. setList clears and refills it, and the click
     * handler and the selection methods index into it, so the rows and the positions they report
     * stay in step.
     */
    private List<ChooseEntity> list;
    private SingleMultipleListDataAdapter adapter;
    /**
     * Stays null until setOnListItemClickListener is called. Taps before that are ignored.
     */
    private onItemSelectListener itemListener;
    private ListView listview;
    public UsedCarsFilterOptsDrawer(Context context) {
        super(context);
        initize();
    }


  /**
   * The id given by the caller to the latest setList, passed back in each choose callback. It
   * stays -1 until setList runs, so taps on a drawer that was never loaded report -1.
   */
  private int mListViewId = -1;

    @Override
    public View getMainView() {
        // Inflated with no parent. The drawer base class is expected to attach it.
        return View.inflate(context, R.layout.used_car_filter_opts_drawer, null);
    }

    /**
     * Runs from the constructor after super(context), so findMainViewById can only find the
     * listview if the base constructor has already inflated getMainView.
     */
    private void initize()
    {
        listview = (ListView) findMainViewById(R.id.listview);
        list = new ArrayList<ChooseEntity>();
        // The second argument is passed as true here, but setList later calls setmIsLeft(false) on
        // the same adapter.
        adapter = new SingleMultipleListDataAdapter(context, true);
        adapter.setList(list);
        adapter.setListView(listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from list, not from the adapter, by the position the ListView
                // reports. This relies on the ListView having no header rows that would shift
                // positions.
                ChooseEntity entity = list.get(position);
                if(itemListener != null)
                {
                    itemListener.choose(entity,position,mListViewId);
                }

            }
        });
    }


    @Override
    public void findMainViews() {

    }

    @Override
    public View getSubView() {
        return null;
    }

    @Override
    public void findSubViews() {

    }

    @Override
    public void onClickFinish() {

    }

    /**
     * Resets the choice to the first row by checking index 0 and unchecking every other entry.
     * Index 0 is the "unlimited / default" option in each group labelled in addUMengEvent. An
     * empty list changes nothing but still refreshes the adapter.
     */
    @Override
    public void onClickCancel() {


        for (int i = 0; i < list.size(); i++)
        {
            ChooseEntity tempentity = list.get(i);
            if (i == 0)
                tempentity.setChecked(true);
            else
                tempentity.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getTitleName() {
        return "";
    }


    /**
     * Callback for a tapped row. listViewId is the value from the latest setList, letting one
     * listener tell apart which filter group the drawer is showing.
     */
    public interface onItemSelectListener
    {
        public void choose(ChooseEntity entity,int position ,int listViewId);
    }

    public void setOnListItemClickListener(onItemSelectListener onSelectListener)
    {
        this.itemListener = onSelectListener;
    }


    /**
     * 替换列表数据，并清除所有选项的选中状态
     */
    public void setList(List<ChooseEntity> listt,int listViewId)
    {
        // Stored before the data is replaced so that any tap after this call reports the new
        // group's id.
        mListViewId = listViewId;
        // Single-choice mode and clearChoices drop any row the ListView itself still marks from
        // the previous data. Entity check flags are reset separately below.
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter.setmIsLeft(false);
        list.clear();
        listview.clearChoices();
        // ArrayList.addAll copies references, so the loop below clears the check flag on the very
        // objects now held in list, and also in the caller's list.
        list.addAll(listt);
        // Every entry starts unchecked, so nothing is shown as selected until
        // setSelectionByPosition, setSelectionByText or onClickCancel marks one.
        for (int i = 0,len = listt.size(); i < len; i++)
        {
            ChooseEntity tempentity = listt.get(i);
            tempentity.setChecked(false);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Marks one entry checked without unchecking the others. Right after setList, one call leaves
     * exactly one row checked, but a second call with another position leaves two checked.
     */
    public void setSelectionByPosition(int position){
        try{
            // Out-of-range positions, including any position on an empty list, return without
            // touching the adapter. For example, with 5 entries, position 5 or -1 does nothing.
            if (position<0 || position>=list.size())
                return;
            ChooseEntity tempentity = list.get(position);
            tempentity.setChecked(true);
            adapter.notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }

    /**
     * Checks the first entry whose name equals name exactly and stops there, so with duplicate
     * names only the earliest is marked. A null name or no match checks nothing, but the adapter
     * is still refreshed. Other entries keep their current state.
     */
    public void setSelectionByText(String name){
        for(int j=0; j<list.size(); j++)
        {
            ChooseEntity tempentity = list.get(j);
            if(tempentity.getName().equals(name))
            {
                tempentity.setChecked(true);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Records one analytics count under the event id "v400_car", with a label built from a filter
     * group (flag) and an option index (position). An unhandled flag, or a position beyond that
     * group's cases, records nothing. For example, flag 3 with position 5 falls through both
     * switches.
     */
    public void addUMengEvent(int flag,int position){
        switch (flag){
            // Flag 2 is the price group, with indices 0 to 9, running from "unlimited" through
            // price bands up to the highest.
            case 2:
                switch (position){
                    case  0:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-价格-不限（默认）");
                        break;
                    case  1:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-价格-3万以下");
                        break;
                    case  2:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-价格-3-5万");
                        break;
                    case  3:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-价格-5-8万");
                        break;
                    case  4:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-价格-8-10万");
                        break;
                    case  5:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-价格-10-15万");
                        break;
                    case  6:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-价格-15-20万");
                        break;
                    case  7:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-价格-20-30万");
                        break;
                    case  8:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-价格-30-50万");
                        break;
                    case  9:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-价格-50万以上");
                        break;
                }
                break;
            // Flag 3 is the mileage group, with indices 0 to 4.
            case 3:
                switch (position){
                    case  0:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-里程-不限（默认）");
                        break;
                    case  1:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-里程-1万公里内");
                        break;
                    case  2:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-里程-3万公里内");
                        break;
                    case  3:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-里程-6万公里内");
                        break;
                    case  4:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-里程-10万公里内");
                        break;
                }
                break;
            // Flag 4 is the car-age group, with indices 0 to 6.
            case 4:
                switch (position){
                    case  0:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-车龄-不限（默认）");
                        break;
                    case  1:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-车龄-1年内");
                        break;
                    case  2:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-车龄-2年内");
                        break;
                    case  3:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-车龄-3年内");
                        break;
                    case  4:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-车龄-5年内");
                        break;
                    case  5:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-车龄-8年内");
                        break;
                    case  6:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-车龄-10年内");
                        break;
                }
                break;
            // Flag 5 is the vehicle-class group, the largest, with indices 0 to 16 covering car
            // sizes, SUV sizes and small commercial types.
            case 5:
                switch (position){
                    case  0:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-不限（默认）");
                        break;
                    case  1:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-微型车");
                        break;
                    case  2:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-小型车");
                        break;
                    case  3:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-紧凑型车");
                        break;
                    case  4:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-中型车");
                        break;
                    case  5:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-中大型车");
                        break;
                    case  6:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-豪华车");
                        break;
                    case  7:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-跑车");
                        break;
                    case  8:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-MPV");
                        break;
                    case  9:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-全部SUV");
                        break;
                    case  10:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-小型SUV");
                        break;
                    case  11:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-紧凑型SUV");
                        break;
                    case  12:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-中型SUV");
                        break;
                    case  13:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-中大型SUV");
                        break;
                    case  14:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-全尺寸SUV");
                        break;
                    case  15:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-微面");
                        break;
                    case  16:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-级别-微卡");
                        break;

                }
                break;
            // Flag 6 is the listing-source group, with indices 0 to 3.
            case 6:
                switch (position){
                    case  0:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-来源-不限（默认）");
                        break;
                    case  1:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-来源-个人");
                        break;
                    case  2:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-来源-商家");
                        break;
                    case  3:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-来源-认证");
                        break;
                }
                break;
            // Flag 7 is the sort-order group, with indices 0 to 4. Index 0 is the default sort.
            case 7:
                switch (position){
                    case  0:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-排序-默认排序");
                        break;
                    case  1:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-排序-价格最低");
                        break;
                    case  2:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-排序-车龄最短");
                        break;
                    case  3:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-排序-里程最短");
                        break;
                    case  4:
                        UMengConstants.addUMengCount("v400_car","找车-二手车-筛选-排序-最新发布");
                        break;
                }
                break;
        }
    }

}
