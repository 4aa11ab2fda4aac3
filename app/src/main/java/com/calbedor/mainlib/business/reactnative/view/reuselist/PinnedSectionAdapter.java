/*
 * Renders a pinned-header section list whose section headers and rows are React Native root views,
 * each running the JS component named by its entity's module with the entity's data as initial
 * props. setData stores the groups and gives every new module name a view-type index, counted
 * separately for sections and rows. It then refreshes the list and rebuilds the table of ad
 * positions passed to the visibility plugin. When the list asks for views, a recycled wrapper of a
 * usable type is refilled by re-running its JS application with new props. Each row wrapper is
 * also registered with the plugin under a flat row index.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.commonlib.view.headerlistview.SectionBaseAdapter;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.advert.monitor.AHAdvertVisFuncPlugin;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.RowDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.SectionDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.SectionGroupDataEntity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PinnedSectionAdapter extends SectionBaseAdapter implements IListAdapterDataSetter {

    private static final String TAG = "lff-rn-PinnedAdapter";

    /**
     * Groups currently shown. setData replaces this by reference, and every count, type and view
     * method reads it. It starts empty, so the section count is zero before any data arrives.
     */
    private List<SectionGroupDataEntity> mSectionGroups = new ArrayList<>();
    private Context mContext;
    /**
     * Maps each section module name to the index it was first given. Entries are never removed, so
     * a module keeps its index across later setData calls.
     */
    private HashMap<String, Integer> mSectionModulesMap = new HashMap<>();
    /**
     * Row counterpart of the section map. Its indices are counted apart from section indices, so a
     * row module and a section module can share the same number.
     */
    private HashMap<String, Integer> mRowModulesMap = new HashMap<>();

    /**
     * The list is always told there are 10 section types. Every module index from 9 up shares type
     * 9, so with 12 distinct section modules, indices 9, 10 and 11 all report type 9.
     */
    private static final int MAX_SECTION_VIEW_TYPE_COUNT = 10;
    private static final int MAX_SECTION_VIEW_TYPE_INDEX = MAX_SECTION_VIEW_TYPE_COUNT - 1;

    /**
     * Same scheme for rows with 20 types: every row module index from 19 up reports type 19.
     */
    private static final int MAX_ITEM_VIEW_TYPE_COUNT = 20;
    private static final int MAX_ITEM_VIEW_TYPE_INDEX = MAX_ITEM_VIEW_TYPE_COUNT - 1;

    /**
     * Next index to hand to an unseen section module, which equals the number of distinct section
     * modules seen so far.
     */
    private int mSectionTypeCount = 0;

    private int mRowTypeCount = 0;

    private AHRNListViewLayout mRNListViewLayout;

    /**
     * Parses the ad JSON string carried in a row's data into an AdvertItemBean.
     */
    private Gson mGson = new Gson();

    private AHAdvertVisFuncPlugin mAdvertVisFuncPlugin;

    public PinnedSectionAdapter(AHRNListViewLayout layout, Context context) {
        mContext = context;
        mRNListViewLayout = layout;
        mAdvertVisFuncPlugin = new AHAdvertVisFuncPlugin();
    }

    /**
     * A null list is ignored and leaves the previous data on screen. Types are registered before
     * notifyDataSetChanged, so the type lookups made while the list redraws find every new module.
     */
    @Override
    public void setData(List<SectionGroupDataEntity> data) {
        if (data == null) {
            return;
        }
        mSectionGroups = data;

        // Null groups, sections without a module and rows without a module are skipped here, so
        // their type lookups later fall back to 0.
        for (SectionGroupDataEntity groupData : mSectionGroups) {
            if (groupData == null) {
                continue;
            }

            if (groupData.section != null && !TextUtils.isEmpty(groupData.section.module)) {
                accumulationSectionType(groupData.section);
            }

            ArrayList<RowDataEntity> rows = groupData.rows;
            if (rows == null) {
                continue;
            }
            for (RowDataEntity entity : rows) {
                if (entity == null || TextUtils.isEmpty(entity.module)) {
                    continue;
                }
                accumulationRowType(entity);
            }
        }

        notifyDataSetChanged();
        // Ad positions are rebuilt after the refresh, from the same list that was just stored.
        setAdvertData(data);
    }

    /**
     * Collects one ad per row whose data has "areaid", a positive "posindex" and a non-empty
     * "json". Each ad is keyed by posindex plus the group index i plus the list's header count.
     * For example, posindex 3 in group 1 with 2 list headers is stored under key 6.
     */
    private void setAdvertData(List<SectionGroupDataEntity> data) {
        if (data == null) {
            return;
        }
        SparseArray<AdvertItemBean> advertItemBeanSparseArray = new SparseArray<>();
        for (int i = 0; i < data.size(); i++) {
            SectionGroupDataEntity sectionGroups = data.get(i);
            if (sectionGroups == null || sectionGroups.rows == null) {
                continue;
            }
            for (int j = 0; j < sectionGroups.rows.size(); j++) {
                RowDataEntity entity = sectionGroups.rows.get(j);
                if (entity == null || TextUtils.isEmpty(entity.module) || entity.data == null || !entity.data.hasKey("areaid")) {
                    continue;
                }
                //广告位置
                int posindex = entity.data.getInt("posindex");
                //广告数据
                String jsonForCattleMan = entity.data.getString("json");
                if (posindex > 0 && !TextUtils.isEmpty(jsonForCattleMan)) {
                    //新的广告位
                    AdvertItemBean advertItemBean = mGson.fromJson(jsonForCattleMan, AdvertItemBean.class);
                    advertItemBeanSparseArray.put(posindex + i + mRNListViewLayout.getRNListView().getHeaderViewsCount(), advertItemBean);
                }
            }
        }
        // The array is handed over even when no row qualified, in which case it is empty.
        mAdvertVisFuncPlugin.setData(advertItemBeanSparseArray);
    }

    /**
     * A module gets the next free index only the first time it is seen, so indices follow
     * first-appearance order across calls. Modules A, B, A get 0, 1, and A keeps 0.
     */
    private void accumulationSectionType(SectionDataEntity section) {
        if (section == null || TextUtils.isEmpty(section.module)) {
            return;
        }
        if (mSectionModulesMap.containsKey(section.module)) {
            return;
        }

        mSectionModulesMap.put(section.module, mSectionTypeCount);
        mSectionTypeCount++;
    }

    private void accumulationRowType(RowDataEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.module)) {
            return;
        }
        if (mRowModulesMap.containsKey(entity.module)) {
            return;
        }
        mRowModulesMap.put(entity.module, mRowTypeCount);
        mRowTypeCount++;
    }

    /**
     * Returns the fixed maximum, not the number of modules seen, so the reported count stays the
     * same while later setData calls bring new modules.
     */
    @Override
    public int getSectionTypeCount() {
        return MAX_SECTION_VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemTypeCount() {
        return MAX_ITEM_VIEW_TYPE_COUNT;
    }

    /**
     * Returns 0 when the group has no section or its module was never registered, and caps larger
     * indices at 9.
     */
    @Override
    public int getSectionType(int section) {
        SectionGroupDataEntity dataEntity = mSectionGroups.get(section);
        if (dataEntity == null || dataEntity.section == null) {
            return 0;
        }
        Integer typeIndex = mSectionModulesMap.get(dataEntity.section.module);
        if (typeIndex == null) {
            return 0;
        }
        if (typeIndex > MAX_SECTION_VIEW_TYPE_INDEX) {
            typeIndex = MAX_SECTION_VIEW_TYPE_INDEX;
        }
        return typeIndex;
    }

    @Override
    public int getSectionCount() {
        return mSectionGroups.size();
    }

    /**
     * Returns 0 when the position is past the end, the rows are missing or the module is unknown,
     * and caps larger indices at 19.
     */
    @Override
    public int getItemType(int section, int position) {
        SectionGroupDataEntity sectionDataEntity = mSectionGroups.get(section);
        if (sectionDataEntity == null || sectionDataEntity.rows == null || sectionDataEntity.rows.size() <= position) {
            return 0;
        }
        RowDataEntity entity = sectionDataEntity.rows.get(position);
        Integer typeIndex = mRowModulesMap.get(entity.module);
        if (typeIndex == null) {
            return 0;
        }
        if (typeIndex > MAX_ITEM_VIEW_TYPE_INDEX) {
            typeIndex = MAX_ITEM_VIEW_TYPE_INDEX;
        }
        return typeIndex;
    }

    /**
     * Returns 0 for a null group or for a row list that is null or empty, otherwise the row count.
     */
    @Override
    public int getItemCount(int section) {
        SectionGroupDataEntity dataEntity = mSectionGroups.get(section);
        if (dataEntity == null || dataEntity.rows == null || dataEntity.rows.size() == 0) {
            return 0;
        }
        if (dataEntity.rows == null) {
            return 0;
        }
        return dataEntity.rows.size();
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * A recycled view is reused only when it is a FrameLayout and the section type is below 9.
     * Otherwise any React roots inside it are unmounted and a new wrapper is built, so views of
     * the shared last type are always rebuilt.
     */
    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getSectionView, section: " + section + ", convertView: " + convertView);

        final int sectionType = getSectionType(section);
        if (!(convertView instanceof FrameLayout)) {
            // A null convertView fails instanceof, so unmountRootViews does nothing for it.
            unmountRootViews(convertView);
            convertView = null;
        }

        if (sectionType >= MAX_SECTION_VIEW_TYPE_INDEX) {
            unmountRootViews(convertView);
            convertView = null;
        }

        SectionDataEntity dataEntity = mSectionGroups.get(section).section;

        // A group with no section gets a blank placeholder instead of a React root.
        if (dataEntity == null) {
            return createDefaultSectionView();
        }

        FrameLayout viewWrapper;
        ReactRootView sectionView;
        Bundle itemData = null;
        if (dataEntity.data != null) {
            itemData = Arguments.toBundle(dataEntity.data);
        }
        // JS receives the section index, the layout's view id as "tableviewReactTag", and the
        // entity data under "data", which may be null.
        Bundle initProps = new Bundle();
        initProps.putInt("section", section);
        initProps.putInt("tableviewReactTag", mRNListViewLayout.getId());
        initProps.putBundle("data", itemData);
        // The height in dp is converted to px, for example 44 dp at density 2 gives 88 px. A
        // missing, zero or negative result falls back to the default cell height, which may itself
        // be MATCH_PARENT.
        int itemHeight = 0;
        if (dataEntity.height != null) {
            itemHeight = (int) ScreenUtils.dpToPx(mContext, dataEntity.height.floatValue());
        }
        if (itemHeight <= 0) {
            itemHeight = getDefaultCellHeight();
        }
        // A new wrapper holds the React root as child 0, sized to the computed height and started
        // on the instance manager shared through the list's updater.
        if (convertView == null) {
            viewWrapper = new FrameLayout(mContext);
            sectionView = new ReactRootView(mContext);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            viewWrapper.addView(sectionView, layoutParams);
            sectionView.startReactApplication(RNListViewUpdater.getViewUpdater(mRNListViewLayout).getInstanceManager(),
                    dataEntity.module, initProps);
            convertView = viewWrapper;
        } else {
            // Reuse assumes child 0 is the ReactRootView added when the wrapper was created.
            // Layout params are reset only when the height has changed.
            viewWrapper = (FrameLayout) convertView;
            sectionView = (ReactRootView) viewWrapper.getChildAt(0);

            FrameLayout.LayoutParams wrapperLayout = (FrameLayout.LayoutParams) sectionView.getLayoutParams();
            if (wrapperLayout.height != itemHeight) {
                wrapperLayout.height = itemHeight;
                sectionView.setLayoutParams(wrapperLayout);
            }

            // Rather than unmount and remount, this re-runs the module through
            // AppRegistry.runApplication on the existing root tag with the new initialProps, so
            // the same root re-renders with new data. The cast relies on the root's context being
            // a ThemedReactContext.
            ThemedReactContext reactContext = (ThemedReactContext) sectionView.getContext();
            WritableMap props = Arguments.fromBundle(initProps);
            WritableNativeMap appParams = new WritableNativeMap();
            appParams.putDouble("rootTag", sectionView.getId());
            appParams.putMap("initialProps", props);
            reactContext.getCatalystInstance().getJSModule(AppRegistry.class).runApplication(
                    dataEntity.module, appParams
            );
        }
        return convertView;
    }

    /**
     * The placeholder has width 0 and height MATCH_PARENT and carries no React content.
     */
    private View createDefaultSectionView() {
        View view = new View(mContext);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Unmounts the React application of every direct child that is a ReactRootView. For row
     * wrappers this includes the separator root, since CustomSeparatorRootView is used as a
     * ReactRootView.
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

    /**
     * Follows the same reuse rules as getSectionView but with RelativeLayout wrappers, types below
     * 19, an extra "row" prop and an optional separator.
     */
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getItemView, section: " + section + ", position: " + position + ", convertView: " + convertView);

        final int itemType = getItemType(section, position);
        if (!(convertView instanceof RelativeLayout)) {
            unmountRootViews(convertView);
            convertView = null;
        }
        if (itemType >= MAX_ITEM_VIEW_TYPE_INDEX) {
            unmountRootViews(convertView);
            convertView = null;
        }

        RowDataEntity dataEntity = mSectionGroups.get(section).rows.get(position);

        RelativeLayout wrapperView;
        ReactRootView rootView;

        Bundle itemData = null;
        if (dataEntity.data != null) {
            itemData = Arguments.toBundle(dataEntity.data);
        }
        Bundle initProps = new Bundle();
        initProps.putInt("section", section);
        initProps.putInt("row", position);
        initProps.putInt("tableviewReactTag", mRNListViewLayout.getId());
        initProps.putBundle("data", itemData);

        int cellHeight = 0;
        if (dataEntity.height != null) {
            cellHeight = (int) ScreenUtils.dpToPx(mContext, dataEntity.height.floatValue());
        }
        if (cellHeight <= 0) {
            cellHeight = getDefaultCellHeight();
        }

        // In a new cell both the wrapper and the root take the cell height. The wrapper uses
        // AbsListView params because it is a direct child of the list.
        if (convertView == null) {
            wrapperView = new RelativeLayout(mContext);
            wrapperView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            rootView = new ReactRootView(mContext);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
            wrapperView.addView(rootView, layoutParams);
            ReactInstanceManager instanceManager = RNListViewUpdater.getViewUpdater(mRNListViewLayout).getInstanceManager();
            rootView.startReactApplication(instanceManager, dataEntity.module, initProps);

            // The separator is added only if a separator module is set when the cell is created.
            // It is aligned to the bottom and started with no props, and a recycled cell keeps
            // whatever separator it was built with.
            String itemSeparatorModule = RNListViewUpdater.getViewUpdater(mRNListViewLayout).getItemSeparatorViewModule();
            if (!TextUtils.isEmpty(itemSeparatorModule)) {
                ReactRootView separatorView = new CustomSeparatorRootView(mContext);
                RelativeLayout.LayoutParams wrapLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                wrapLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                separatorView.setLayoutParams(wrapLayout);
                wrapperView.addView(separatorView, wrapLayout);
                separatorView.startReactApplication(instanceManager, itemSeparatorModule, null);
            }

        } else {
            // On reuse only child 0, the row root, is refilled; a separator at child 1 is not
            // re-run. A height change is applied to both the root and the wrapper.
            wrapperView = (RelativeLayout) convertView;
            rootView = (ReactRootView) wrapperView.getChildAt(0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            if (layoutParams.height != cellHeight) {
                layoutParams.height = cellHeight;
                rootView.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams wrapLayoutParams = wrapperView.getLayoutParams();
                wrapLayoutParams.height = cellHeight;
                wrapperView.setLayoutParams(wrapLayoutParams);
            }

            ThemedReactContext reactContext = (ThemedReactContext) rootView.getContext();
            WritableMap props = Arguments.fromBundle(initProps);
            WritableNativeMap appParams = new WritableNativeMap();
            appParams.putDouble("rootTag", rootView.getId());
            appParams.putMap("initialProps", props);
            reactContext.getCatalystInstance().getJSModule(AppRegistry.class).runApplication(
                    dataEntity.module, appParams
            );
        }
        //装填广告路数据
        int allRowSize = 0;
        // The flat index counts all rows of earlier groups plus position, without list headers.
        // With groups of 3 and 5 rows, section 2 position 1 gives 3 + 5 + 1 = 9.
        for (int i = 0; i < section; i++) {
            SectionGroupDataEntity sectionGroups = mSectionGroups.get(i);
            if (sectionGroups == null || sectionGroups.rows == null) {
                continue;
            }
            allRowSize += sectionGroups.rows.size();
        }
        mAdvertVisFuncPlugin.packVisibilityFunction(allRowSize + position, wrapperView);
        return wrapperView;
    }

    /**
     * Uses the updater's cell height when it is positive, truncated to int and applied as pixels
     * without dp conversion, so 60.7 gives 60. Otherwise returns MATCH_PARENT.
     */
    private int getDefaultCellHeight() {
        RNListViewUpdater viewUpdater = RNListViewUpdater.getViewUpdater(mRNListViewLayout);
        if (viewUpdater.getCellHeight() > 0) {
            return (int) viewUpdater.getCellHeight();
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }
}
