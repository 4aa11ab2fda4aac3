/*
 * Single-choice popup list for one group of ChooseEntity options, built on AHSelectWindow. The
 * constructor inflates the window frame, inserts the list view at the top of its content, and
 * makes taps on the frame or content dismiss the popup. setDataList hands the options to the
 * adapter. Every show overload ends in show(index, xoffset, yoffset), which attaches and refreshes
 * the adapter, stretches the popup down to the host bottom and opens it.
 */
package com.calbedor.mainlib.common.view.dropdownselector;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calbedor.commonlib.view.selectwindow.AHSelectWindow;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.bean.ChooseEntity;

import java.util.List;

/**
 * 单选下拉列表窗口
 * 见{@link AHSelectWindow}
 */

public class AHSingleDropDownSelectorWindow extends AHSelectWindow {

    /**
     * Set on every show and reported to the index-aware OnItemClickListener.
     */
    private int tabIndex;//当前Index
    private ListView selectorListView;//list ，上层只拿到该控件进行其他的控制
    private SingleMultipleListDataAdapter adapter;
    private List<ChooseEntity> selectorList;//原始list
    /**
     * Zero, the default, leaves the popup height unchanged.
     */
    private int hostFrameHeight;//宿主高度，弹窗铺到宿主底部

    /**
     * 构造
     */
    public AHSingleDropDownSelectorWindow(Activity context, View anchorView) {
        super(context);
        this.parentActivity = context;
        this.anchorView = anchorView;
        //界面
        rootContentLayout = LayoutInflater.from(this.context).inflate(R.layout.ahlib_common_select_window, null);
        contentLayout = (LinearLayout) rootContentLayout.findViewById(R.id.ah_common_select_window_content);
        // Creates selectorListView and the adapter; show attaches them to each other.
        contentLayout.addView(createDefaultListSelector(context), 0);
        setContentView(rootContentLayout);

        //Popupwindow dismiss as ClickListener
        rootContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside the list closes the popup.
                dismiss();
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        init();
    }

    /**
     * 创建默认的List
     *
     * @param context context
     */
    private View createDefaultListSelector(Context context) {
        //inflater
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.ahlib_single_selector_popupwindow, null);
        // 选择类型View
        selectorListView = (ListView) view.findViewById(R.id.ah_single_select_list);
        //选择模式
        selectorListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        //默认的list显示适配器
        adapter = new SingleMultipleListDataAdapter(context, false);
        adapter.setListView(selectorListView);

        return view;
    }

    @Override
    public void show() {
        // Both shortcuts use tab index 0.
        show(0);
    }

    public void show(int index) {
        show(index, 0, 0);
    }

    @Override
    public void show(int xoffset, int yoffset) {
        show(0, xoffset, yoffset);
    }

    /**
     * 进行显示，当前的索引值 及偏移量
     *
     * @param index   当前点击的索引
     * @param xoffset 偏移量 x
     * @param yoffset 偏移量 y
     */
    public void show(int index, int xoffset, int yoffset) {
        //标签
        tabIndex = index;
        selectorListView.setAdapter(adapter);
        // Refreshing here shows checked flags that changed while the popup was hidden.
        adapter.notifyDataSetChanged();
        if (hostFrameHeight > 0 && anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // Example: host height 1920, anchor top at 300 and anchor height 120 with yoffset 0
            // give a height of 1500, reaching from the anchor's bottom to the host bottom.
            setHeight(hostFrameHeight - location[1] - anchorView.getHeight() - yoffset);
        }

        super.show(xoffset, yoffset);
    }

    /**
     * 设置下拉框的锚控件
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * 设置宿主高度
     */
    public void setHostFrameHeight(int hostFrameHeight) {
        this.hostFrameHeight = hostFrameHeight;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置list 内容
     */
    public void setDataList(List<ChooseEntity> Selectorlist) {
        // Keeps the caller's list by reference, so getSelectorList returns the same object.
        selectorList = Selectorlist;
        adapter.setList(selectorList);
    }

    public ListView getSelectorListView() {
        return selectorListView;
    }

    public List<ChooseEntity> getSelectorList() {
        return selectorList;
    }

    public SingleMultipleListDataAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置数据 监听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Replaces any listener set by the other overload, since the list view holds only one.
        selectorListView.setOnItemClickListener(onItemClickListener);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int tabIndex, int position, long id);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        selectorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // Adds the tabIndex from the last show call. A null listener still replaces
                    // the previous one, so clicks then do nothing.
                    onItemClickListener.onItemClick(parent, view, tabIndex, position, id);
                }
            }
        });
    }

}
