/*
 * Shows a row of expandable menu entries, one for each non-empty group of ChooseEntity options,
 * and opens a single-choice popup list for whichever entry is expanded. setDataList supplies the
 * groups. buildCompositeViewData, run by notifyDataSetChanged, picks each group's current choice
 * and builds the menu labels. The composite view reports expand and collapse back through
 * onItemStateChange. A click in the popup updates the checked flags, selectedDataArray and the
 * menu label, then closes the popup, and the popup's dismiss listener collapses all menu entries.
 * menuDataIndexList and currentIndex translate between menu positions and group indexes.
 */
package com.calbedor.mainlib.common.view.dropdownselector;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calbedor.commonlib.view.expandableview.AHAbstractExpandView;
import com.calbedor.commonlib.view.expandableview.AHCompositeExpandView;
import com.calbedor.mainlib.common.bean.ChooseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组合下拉筛选控件：每一组数据对应一个可展开的菜单项，展开时以单选下拉列表显示该组数据。
 */
public class AHDropDownSelectorGroupView extends FrameLayout
        implements AHCompositeExpandView.OnItemStateChangedClickListener, AdapterView.OnItemClickListener {

    /*** 当前下拉的控件index */
    private int currentIndex = -1;
    /**
     * Offsets passed to the popup each time an entry is expanded; the popup also subtracts yoffset
     * from its height.
     */
    private int xoffset = 0;
    private int yoffset = 0;
    /**
     * Passed inverted to setMenuList in notifyDataSetChanged, so a change only takes effect on the
     * next refresh.
     */
    private boolean isEdgedType = false;

    /*** 当前地使用的筛选数据array */
    private ChooseEntity[] selectedDataArray;
    /*** 显示的值 List<menuList>  */
    private List<AHAbstractExpandView.ExpandMenuItem> expandMenuItemList;
    /*** 筛选的全部列表List<List<ChooseEntity > > */
    private List<List<ChooseEntity>> dataList;
    /*** 菜单位置对应的dataList索引 */
    private List<Integer> menuDataIndexList;

    /*** 展开时的筛选控件 */
    private AHSingleDropDownSelectorWindow singleDropDownSelectorWindow;
    /*** 筛选控件展开控制及点击监听 */
    private AHCompositeExpandView compositeExpandView;
    /*** 代理的状态监听 */
    private OnItemStateChangedListener proxyOnItemStateChangedListener;
    /*** 代理的Item点击监听 */
    private AdapterView.OnItemClickListener proxyOnItemClickListener;
    /**
     * Index-aware click listener that receives the group index as well as the list position.
     */
    private OnItemClickListener proxyIndexOnItemClickListener;

    /**
     * The other constructors delegate here, so init runs once per instance.
     */
    public AHDropDownSelectorGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AHDropDownSelectorGroupView(Context context) {
        this(context, null);
    }

    public AHDropDownSelectorGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        compositeExpandView = new AHCompositeExpandView(getContext());
        addView(compositeExpandView);

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException. This view is the popup's anchor until setAnchorView replaces it.
        singleDropDownSelectorWindow = new AHSingleDropDownSelectorWindow((Activity) getContext(), this);
        // Full screen height in pixels; the popup window subtracts the anchor's bottom edge from
        // it to size itself.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置宿主高度为屏幕高度
        singleDropDownSelectorWindow.setHostFrameHeight(dm.heightPixels);
        //状态改变监听
        compositeExpandView.setOnItemStateChangedClickListener(this);
        //Item点击事件监听
        singleDropDownSelectorWindow.setOnItemClickListener(this);
        //关闭监听。关闭后要收起已展开的compositeExpandView
        singleDropDownSelectorWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Keeps the menu in step however the popup closes: an item click, a tap on the
                // backdrop, or a collapse from onItemStateChange.
                compositeExpandView.collapseAll();
            }
        });
    }

    /**
     * 设置下拉框的锚控件
     */
    public void setAnchorView(View anchorView) {
        singleDropDownSelectorWindow.setAnchorView(anchorView);
    }

    /**
     * 设置下拉的数据源
     */
    public void setDataList(List<List<ChooseEntity>> dataList) {
        // The list is kept by reference, so checked flags set later are written into the caller's
        // own entities.
        this.dataList = dataList;
        if (this.dataList != null) {
            // Must run before buildCompositeViewData, which writes one slot per group; a null list
            // leaves any earlier array in place.
            selectedDataArray = new ChooseEntity[this.dataList.size()];
        }
    }

    public List<List<ChooseEntity>> getDataList() {
        return dataList;
    }

    public List<ChooseEntity> getSelectedDataList() {
        // Fixed-size list view over the array; slots for empty groups hold null.
        return (selectedDataArray == null) ? null : Arrays.asList(selectedDataArray);
    }

    /**
     * 设置某一组中指定条目选中，其它条目取消选择
     *
     * @param listIndex  列数据索引
     * @param entityIndex list实体数据索引
     */
    public void setSelection(int listIndex, int entityIndex) {
        // Unchecks every other entity in the group, then rebuilds so the menu label follows the
        // new choice.
        if (dataList != null && dataList.size() > listIndex && dataList.get(listIndex).size() >= entityIndex) {
            for (int i = 0; i < dataList.get(listIndex).size(); i++) {
                if (i == entityIndex) {
                    dataList.get(listIndex).get(i).setChecked(true);
                } else {
                    dataList.get(listIndex).get(i).setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 设置是否为 edged 类型
     * @param show 是否为 edged 类型
     */
    public void setEdgedType(boolean show){
        isEdgedType = show;
    }

    /**
     * 将数据转换为编辑用的数据及默认当前选中项.</br>
     * 结果存放在selectedDataArray和expandMenuItemList中。
     */
    public void buildCompositeViewData() {
        //展开的数据集合
        if (dataList == null || dataList.isEmpty()) {
            // Nothing is rebuilt, so expandMenuItemList and menuDataIndexList keep their earlier
            // contents.
            return;
        }
        // Empty groups add no menu item, so menuDataIndexList maps each menu position to its
        // dataList index.
        expandMenuItemList = new ArrayList<>(dataList.size());
        menuDataIndexList = new ArrayList<>(dataList.size());
        // Example: groups [[A, B(checked)], [], [C]] give menu items [B, C], menuDataIndexList [0,
        // 2] and selectedDataArray [B, null, C].
        for (int i = 0; i < dataList.size(); i++) {
            //当前组的列表数据
            List<ChooseEntity> currentSelectDataList = dataList.get(i);
            if (currentSelectDataList == null || currentSelectDataList.isEmpty()) {
                // Also clears a choice left over from an earlier build.
                selectedDataArray[i] = null;
                continue;
            }
            // Defaults to the first entity; the loop below replaces it with the first checked one,
            // and later checked entities are ignored.
            AHAbstractExpandView.ExpandMenuItem expandMenuItem = chooseEntity2ExpandMenuItem(currentSelectDataList.get(0));
            //默认取的index及选中项数据
            int targets = 0;
            for (int z = 0; z < currentSelectDataList.size(); z++) {
                if (currentSelectDataList.get(z).isChecked()) {
                    //取得选中状态
                    expandMenuItem = chooseEntity2ExpandMenuItem(currentSelectDataList.get(z));
                    targets = z;
                    break;
                }
            }
            // Writes the default back into the data, so a group with nothing checked ends up with
            // its first entity checked.
            dataList.get(i).get(targets).setChecked(true);
            selectedDataArray[i] = dataList.get(i).get(targets);
            expandMenuItemList.add(expandMenuItem);
            menuDataIndexList.add(i);
        }
    }

    /**
     * 创建或刷新界面
     */
    public void notifyDataSetChanged() {
        // Rebuilds from dataList first, so changed checked flags appear in the menu labels.
        buildCompositeViewData();
        //设置并刷新数据
        compositeExpandView.setMenuList(expandMenuItemList, !isEdgedType);
        compositeExpandView.notifyDataSetChanged();
    }

    /**
     * 将ChooseEntity中的数据转换为ExpandMenuItem中的数据
     * @param data ChooseEntity数据
     * @return ExpandMenuItem数据
     */
    private static AHAbstractExpandView.ExpandMenuItem chooseEntity2ExpandMenuItem(ChooseEntity data) {
        AHAbstractExpandView.ExpandMenuItem item = new AHAbstractExpandView.ExpandMenuItem();
        item.menuId = data.getId();
        item.menuContent = data.getName();
        return item;
    }

    /*
     * 将ExpandMenuItem中的数据转换为ChooseEntity中的数据
     * @param item ExpandMenuItem数据
     * @return ChooseEntity数据
     */
    private static ChooseEntity expandMenuItem2ChooseEntity(AHAbstractExpandView.ExpandMenuItem item) {
        // Built from id and name alone; the item's expanded state is not carried over.
        return new ChooseEntity(item.menuId, item.menuContent);
    }

    @Override
    public void onItemStateChange(int index, AHAbstractExpandView.ExpandMenuItem item) {
        // index is a menu position. With menuDataIndexList [0, 2], menu entry 1 opens group 2.
        // Collapsing also updates currentIndex.
        currentIndex = menuDataIndexList.get(index);
        if (item.isExpanded) {
            // The menu index has been mapped to its dataList index.
            singleDropDownSelectorWindow.setDataList(dataList.get(currentIndex));
            // The window's two-argument show uses tab index 0 and sizes the popup from the host
            // height.
            singleDropDownSelectorWindow.show(xoffset, yoffset);
        } else {
            singleDropDownSelectorWindow.dismiss();
        }
        //转发状态变更
        if (proxyOnItemStateChangedListener != null) {
            // Forwards the menu position, not the group index that the index-aware click listener
            // receives.
            proxyOnItemStateChangedListener.onItemStateChanged(index, expandMenuItem2ChooseEntity(item), compositeExpandView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selector list is the same list object as dataList.get(currentIndex), handed over in
        // onItemStateChange, so one position indexes both. The steps below sync the checked flags,
        // store the choice, relabel the menu entry at currentIndex's menu position, and close the
        // popup.
        ChooseEntity selectorEntity = singleDropDownSelectorWindow.getSelectorList().get(position);
        //设置数据
        setListIndexSelector(singleDropDownSelectorWindow.getSelectorList(), selectorEntity, singleDropDownSelectorWindow.getSelectorListView());
        //全部数据
        dataList.get(currentIndex).get(position).setChecked(selectorEntity.isChecked());
        //选中的数据
        selectedDataArray[currentIndex] = dataList.get(currentIndex).get(position);
        //更新视图
        compositeExpandView.updateItem(menuDataIndexList.indexOf(currentIndex), chooseEntity2ExpandMenuItem(selectorEntity));
        //收起
        singleDropDownSelectorWindow.dismiss();
        //转发事件
        if (proxyOnItemClickListener != null) {
            // Receives the list position only.
            proxyOnItemClickListener.onItemClick(parent, view, position, id);
        }
        if (proxyIndexOnItemClickListener != null) {
            // currentIndex is the group index in dataList, which differs from the menu position
            // whenever an earlier group is empty.
            proxyIndexOnItemClickListener.onItemClick(parent, view, currentIndex, position, id);
        }
    }

    /**
     * 按名称设置列表中的选中项（名称相同的选中，其余取消），并刷新列表
     */
    public void setListIndexSelector(List<ChooseEntity> data, ChooseEntity entity, ListView listView) {
        // Matching is by name, so every entity sharing the clicked name becomes checked and
        // entities with an empty name are always unchecked; a null list skips the adapter refresh.
        if (data != null) {
            for (ChooseEntity item : data) {
                if (!TextUtils.isEmpty(item.getName()) && item.getName().equals(entity.getName())) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
            // The list view's adapter must be a SingleMultipleListDataAdapter, or the cast throws.
            SingleMultipleListDataAdapter adapter = (SingleMultipleListDataAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置状态变更的监听
     * @param listener 监听
     */
    public void setProxyOnItemStateChangedListener(OnItemStateChangedListener listener) {
        proxyOnItemStateChangedListener = listener;
    }

    /**
     * 设置点击监听
     * @param listener 点击监听
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        proxyOnItemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        proxyIndexOnItemClickListener = listener;
    }

    public AHSingleDropDownSelectorWindow getSingleDropDownSelectorWindow() {
        return singleDropDownSelectorWindow;
    }

    public void setSingleDropDownSelectorWindow(AHSingleDropDownSelectorWindow singleDropDownSelectorWindow) {
        // Replacing the window does not re-attach the click and dismiss listeners set in init.
        this.singleDropDownSelectorWindow = singleDropDownSelectorWindow;
    }

    public AHCompositeExpandView getCompositeExpandView() {
        return compositeExpandView;
    }

    public void setCompositeExpandView(AHCompositeExpandView compositeExpandView) {
        // The new view is not added to the layout and gets no state listener; the one created in
        // init stays the child.
        this.compositeExpandView = compositeExpandView;
    }

    public void setXoffset(int xoffset) {
        this.xoffset = xoffset;
    }

    public void setYoffset(int yoffset) {
        this.yoffset = yoffset;
    }

    /**
     * 组合下拉类件的状态变更回调
     */
    public interface OnItemStateChangedListener{
        /**
         * 某一下拉框状态变化的回调
         *
         * @param index 变更的下拉框 {@code index}
         * @param item 下拉框当前的数据展示 {@code item}
         * @param expandView 组合下拉框 {@code expandView}
         */
        void onItemStateChanged(int index, ChooseEntity item, View expandView);
    }

    /**
     * 单选列表中某一个选项点击的回调
     */
    public interface OnItemClickListener {
        /**
         * 点击列表选项的回调
         *
         * @param parent   Adapter associated with parent
         * @param view     被选view
         * @param index    下拉框 {@code index}
         * @param position 该选项在列表中 {@code position}
         * @param id       该选项在列表中 {@code id}
         */
        void onItemClick(AdapterView<?> parent, View view, int index, int position, long id);
    }
}
