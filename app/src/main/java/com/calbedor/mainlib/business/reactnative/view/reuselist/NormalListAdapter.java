/*
 * Turns the rows of the first section into list cells. Each cell is a RelativeLayout holding a
 * ReactRootView that runs the row's JS module with section, row, list tag and data as initial
 * props, plus an optional separator root pinned to the bottom. setData stores the rows, gives each
 * new module name a view type in order of first appearance, and passes advert rows to a visibility
 * plugin keyed by list position. A recycled cell keeps its root and is re-run through AppRegistry
 * with new props, except cells of the last, shared type, which are always rebuilt. Cell height
 * comes from the row in dp, else from the updater's cell height.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.advert.monitor.AHAdvertVisFuncPlugin;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.RowDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.SectionGroupDataEntity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ListView的ListAdapter, 通过增加viewType实现了view重用, 但没有实现Sticky header
 */

public class NormalListAdapter extends BaseAdapter implements IListAdapterDataSetter {
    private Context mContext;
    private AHRNListViewLayout mRNListViewLayout;

    /**
     * Receives advert positions in setData and every built or rebound cell in getView.
     */
    private AHAdvertVisFuncPlugin mAdvertVisFuncPlugin;

    public NormalListAdapter(AHRNListViewLayout viewLayout, Context context) {
        mContext = context;
        mRNListViewLayout = viewLayout;

        mAdvertVisFuncPlugin = new AHAdvertVisFuncPlugin();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private ArrayList<RowDataEntity> mRowItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mRowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mRowItems.get(position);
    }


    /**
     * Module name to view type index; nothing here clears it, so a module keeps its type across
     * setData calls while the counter keeps growing.
     */
    private HashMap<String, Integer> mRowModulesMap = new HashMap<>();
    /**
     * 累加算法产生的用于ListView加速的ItemViewType标识值.<br/>
     */
    private int mRowTypeCount = 0;
    private Gson mGson = new Gson();

    @Override
    public int getViewTypeCount() {
        // ListView reads this when the adapter is set, so it is a fixed cap rather than the number
        // of modules seen so far.
        return MAX_ITEM_VIEW_TYPE_COUNT;
    }

    private static final int MAX_ITEM_VIEW_TYPE_COUNT = 20;
    private static final int MAX_ITEM_VIEW_TYPE_INDEX = MAX_ITEM_VIEW_TYPE_COUNT - 1;

    @Override
    public int getItemViewType(int position) {

        /**
         * each row module gets its own item view type; modules beyond the limit share the last one.
         */
        int indexOfOneType = 0;
        // Out-of-range positions and modules missing from the map get type 0. Example: the 21st
        // distinct module has index 20, which is clamped to 19, so it shares a type with the 20th
        // module.
        if (mRowItems != null && mRowItems.size() > position) {
            RowDataEntity row = mRowItems.get(position);
            Integer rowType = mRowModulesMap.get(row.module);

            if (rowType != null) {
                indexOfOneType = rowType;
            }

            if (indexOfOneType > MAX_ITEM_VIEW_TYPE_INDEX) {
                indexOfOneType = MAX_ITEM_VIEW_TYPE_INDEX;
            }
        }
        return indexOfOneType;
    }

    /**
     * Only direct ReactRootView children are unmounted; a null or non-group view returns at once.
     */
    private void unmountRootViews(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ReactRootView) {
                ((ReactRootView) child).unmountReactApplication();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any convertView that is not a RelativeLayout, including null, is dropped after its React
        // roots are unmounted.
        if (!(convertView instanceof RelativeLayout)) {
            unmountRootViews(convertView);
            convertView = null;
        }
        // the last view type is shared by several modules, so its views are never reused
        if (getItemViewType(position) >= MAX_ITEM_VIEW_TYPE_INDEX) {
            // The roots are unmounted before the cell is dropped, so the old JS application is
            // stopped and not merely detached.
            unmountRootViews(convertView);
            convertView = null;
        }
        final RowDataEntity dataEntity = mRowItems.get(position);
        // A row with no data passes a null "data" bundle to JS.
        Bundle transBundle = dataEntity.data == null ? null : Arguments.toBundle(dataEntity.data);

        Bundle bundle = new Bundle();
        bundle.putInt("section", 0);
        bundle.putInt("row", position);
        bundle.putInt("tableviewReactTag", mRNListViewLayout.getId());
        bundle.putBundle("data", transBundle);

        int cellHeightPx = 0;
        // Example: a height of 44 dp at density 3 gives 132 px; a missing height stays 0 and falls
        // to the default below.
        if (dataEntity.height != null) {
            cellHeightPx = (int) ScreenUtils.dpToPx(mContext, dataEntity.height.floatValue());
        }

        // if the cell height for a row is invalid(which from js api) give a default cell height.
        if (cellHeightPx <= 0) {
            cellHeightPx = getDefaultCellHeight();
        }

        if (convertView == null) {
            RelativeLayout containerView = new RelativeLayout(mContext);
            convertView = containerView;

            // The container and the content root share the same fixed height; the separator is
            // aligned to the bottom and drawn over the content's lower edge.
            containerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeightPx));

            // ReactView && ContentView
            ReactRootView contentRootView = new ReactRootView(mContext);
            containerView.addView(contentRootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeightPx));

            final ReactInstanceManager instanceManager = RNListViewUpdater.getViewUpdater(mRNListViewLayout).getInstanceManager();
            contentRootView.startReactApplication(instanceManager, dataEntity.module, bundle);

            // ReactView && SeparatorView
            String separatorModule = RNListViewUpdater.getViewUpdater(mRNListViewLayout).getItemSeparatorViewModule();
            if (!TextUtils.isEmpty(separatorModule)) {
                ReactRootView separatorView = new CustomSeparatorRootView(mContext);
                RelativeLayout.LayoutParams separatorLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                separatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                separatorView.setLayoutParams(separatorLayoutParams);

                containerView.addView(separatorView, separatorLayoutParams);
                // The separator module is started with no initial props.
                separatorView.startReactApplication(instanceManager, separatorModule, null);
            }

        }// end convertView = null;
        else {
            RelativeLayout cellView = (RelativeLayout) convertView;
            // Relies on the layout built above, where the content root is always child 0.
            ReactRootView contentRootView = (ReactRootView) cellView.getChildAt(0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentRootView.getLayoutParams();

            // Layout params change only when the height differs, so a rebind with the same height
            // triggers no relayout.
            if (layoutParams.height != cellHeightPx) {
                layoutParams.height = cellHeightPx;
                contentRootView.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams group_layoutParams = cellView.getLayoutParams();
                group_layoutParams.height = cellHeightPx;
                cellView.setLayoutParams(group_layoutParams);
            }

            ThemedReactContext context = (ThemedReactContext) contentRootView.getContext();

            WritableMap newProps = Arguments.fromBundle(bundle);

            WritableNativeMap appProperties = new WritableNativeMap();
            // Re-runs the row's module in the existing root under its own rootTag with fresh
            // props. The module is the same as before, because only same-type cells are reused and
            // the shared last type is never reused.
            appProperties.putDouble("rootTag", contentRootView.getId());
            appProperties.putMap("initialProps", newProps);
            context.getCatalystInstance().getJSModule(AppRegistry.class).runApplication(
                    dataEntity.module, appProperties);
        }

        mAdvertVisFuncPlugin.packVisibilityFunction(position, convertView);

        return convertView;
    }

    /**
     * @param sections Array< [SectionGroupDataEntity] : section module数据和row module数据>
     */
    @Override
    public void setData(List<SectionGroupDataEntity> sections) {
        // Only the first section is used, and only when it has no section module. A non-empty row
        // list replaces mRowItems by reference; notifyDataSetChanged also runs when the section
        // was skipped.
        if (sections == null) {
            return;
        }
        // 没有使用JSBridge层的分组功能
        if (sections != null && !sections.isEmpty()) {
            final SectionGroupDataEntity oneSectionGroup = sections.get(0);
            if (oneSectionGroup == null) {
                return;
            }

            if (oneSectionGroup.section == null || TextUtils.isEmpty(oneSectionGroup.section.module)) {

                ArrayList<RowDataEntity> rowArray = oneSectionGroup.rows;

                if (rowArray == null || rowArray.isEmpty()) {
                    return;
                }

                mRowItems = rowArray;
                // accumulationRowType all row < row >,
                for (RowDataEntity row : rowArray) {
                    if (row == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(row.module)) {
                        continue;
                    }
                    accumulationRowType(row);
                }

                // Advert data is rebuilt only when rows are replaced, so the positions match the
                // new list.
                setAdvertData(rowArray);

            }
            notifyDataSetChanged();
        }

    }

    private void setAdvertData(List<RowDataEntity> rows) {
        if (rows == null) {
            return;
        }
        SparseArray advertInfos = new SparseArray();
        for (int i = 0; i < rows.size(); i++) {
            RowDataEntity row = rows.get(i);
            if (row == null) {
                continue;
            }
            if (TextUtils.isEmpty(row.module)) {
                continue;
            }

            ReadableMap data = row.data;
            if (data == null) {
                continue;
            }
            // A row whose data has "areaid" counts as an advert. Example: posindex 1 with one list
            // header view maps to list position 1.
            if (data.hasKey("areaid")) {
                int posIndex = data.getInt("posindex");// position index start at 1, not 0.
                String advertItemJson = data.getString("json");
                // Rows with a non-positive posindex or no JSON are skipped and get no visibility
                // tracking.
                if (posIndex <= 0 || TextUtils.isEmpty(advertItemJson)) {
                    continue;
                }

                AdvertItemBean advertItemBean = mGson.fromJson(advertItemJson, AdvertItemBean.class);

                // position index 首个是从1开始, list首个position是从0开始,  所以自定义position对于行号需要-1
                int posInList = posIndex - 1 + mRNListViewLayout.getRNListView().getHeaderViewsCount();//按照实际情况算listview头部view数量

                advertInfos.put(posInList, advertItemBean);

            }
        }

        // The plugin receives a fresh map each time, so adverts from earlier data do not carry
        // over.
        mAdvertVisFuncPlugin.setData(advertInfos);


    }


    /**
     * 遍历原生行方法函数集合, 获取RN侧所有需要复用的业务类型. 并给已经存在的类型分配index . ListView使用<br/>
     *
     * @param row
     */
    private void accumulationRowType(RowDataEntity row) {
        if (row == null) {
            return;
        }
        if (TextUtils.isEmpty(row.module)) {
            return;
        }

        // Types follow the order of first appearance. Example: modules A, B, A give A=0 and B=1.
        if (!mRowModulesMap.containsKey(row.module)) {
            mRowModulesMap.put(row.module, mRowTypeCount);
            mRowTypeCount += 1;
        }
    }

    private int getDefaultCellHeight() {
        RNListViewUpdater viewUpdater = RNListViewUpdater.getViewUpdater(mRNListViewLayout);
        // The updater value is cast as is, without dp conversion, so a cellHeight of 50 gives 50
        // px. A value of zero or less falls to MATCH_PARENT, which is used as a height.
        int defaultHeightPx = viewUpdater.getCellHeight() > 0 ?
                (int) viewUpdater.getCellHeight() : AbsListView.LayoutParams.MATCH_PARENT;//match parent
        return defaultHeightPx;
    }

}
