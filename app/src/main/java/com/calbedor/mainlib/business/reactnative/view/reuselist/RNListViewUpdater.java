/*
 * Per-list helper stored in the layout's view tag. It holds the React instance manager, default
 * cell height and separator module, and turns JS section data into an adapter. setData uses a
 * plain list adapter when the data is exactly one group without a section module, and
 * PinnedSectionAdapter otherwise. It keeps the current adapter when its kind still fits; otherwise
 * it installs a new one with a click listener that sends "onSelectedItem" to JS. Every
 * ReactRootView built here and in the adapters starts on the manager given to setInstanceManager,
 * so that call comes first.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.FooterDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.HeaderDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.SectionGroupDataEntity;
import com.calbedor.uikit.refresh.base.AHUIRefreshFooterView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * 内部使用该Updater来设置各个viewcell的view，以及如何填充数据
 */
public class RNListViewUpdater {

    /**
     * Set only to non-empty names, so a call with an empty name keeps the previous module. The
     * adapter reads it when it creates a row cell.
     */
    private String mItemSeparatorModuleName;

    /**
     * Stored as given; the adapter uses it as pixels when it is positive.
     */
    private double mCellHeight;

    private ReactInstanceManager mInstanceManager;

    /**
     * Replaced on every setData, including with null when the incoming array is null or empty.
     */
    private RNListViewDataSource dataSource;

    private IListAdapterDataSetter mAdapter;

    /**
     * Creates the updater on first use and keeps it in the layout's view tag. A tag of any other
     * type set on the layout would make the cast fail.
     */
    public static RNListViewUpdater getViewUpdater(AHRNListViewLayout reactListView) {
        if (reactListView.getTag() == null) {
            reactListView.setTag(new RNListViewUpdater());
        }
        return (RNListViewUpdater) reactListView.getTag();
    }

    /**
     * Parsing runs first, so on empty input dataSource becomes null but the list and its adapter
     * are left as they were.
     */
    public void setData(AHRNListViewLayout rnListViewLayout, ReadableArray sections) {
        dataSource = RNListViewDataSource.parse(sections);
        if (dataSource == null || dataSource.getSectionGroups() == null || dataSource.getSectionGroups().isEmpty()) {
            return;
        }

        final AHRNListView listView = rnListViewLayout.getRNListView();
        boolean createNewListViewAdapter = shouldRecreateListViewAdapter(listView);
        if (createNewListViewAdapter) {

            // One group whose section has no module is shown as a plain list. Taps on header rows
            // give a negative row and are ignored; with 2 headers, position 5 is reported as row
            // 3.
            if (hasNoSectionData()) {
                NormalListAdapter adapter = new NormalListAdapter(rnListViewLayout, rnListViewLayout.getContext());
                listView.setAdapter(adapter);
                listView.requestLayout();
                mAdapter = adapter;
                adapter.setData(dataSource.getSectionGroups());

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int row = position - listView.getHeaderViewsCount();
                        if (row < 0) {
                            return;
                        }
                        WritableMap event = Arguments.createMap();
                        event.putInt("section", 0);
                        event.putInt("row", row);
                        event.putInt("tableviewReactTag", rnListViewLayout.getId());
                        ReactContext reactContext = (ReactContext) rnListViewLayout.getContext();
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(rnListViewLayout.getId(), "onSelectedItem", event);
                    }
                });

            } else {

                // The pinned list's listener already splits taps into section and row, so both are
                // sent as given, and section header taps send nothing.
                PinnedSectionAdapter adapter = new PinnedSectionAdapter(rnListViewLayout, rnListViewLayout.getContext());
                listView.setAdapter(adapter);
                listView.requestLayout();
                mAdapter = adapter;
                adapter.setData(dataSource.getSectionGroups());

                listView.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                        WritableMap event = Arguments.createMap();
                        event.putInt("section", section);
                        event.putInt("row", position);
                        event.putInt("tableviewReactTag", rnListViewLayout.getId());
                        ReactContext reactContext = (ReactContext) rnListViewLayout.getContext();
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(rnListViewLayout.getId(), "onSelectedItem", event);
                    }

                    @Override
                    public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

                    }
                });
            }
        } else {
            // Only the data is swapped here; the click listener installed when the adapter was
            // created stays.
            mAdapter.setData(dataSource.getSectionGroups());
            listView.requestLayout();
        }
    }

    /**
     * Keeps the adapter only when one is installed on both the list and this updater and its kind
     * matches the new data. A pinned adapter given a single group without a section module is
     * replaced by a plain one.
     */
    private boolean shouldRecreateListViewAdapter(AHRNListView listView) {
        boolean createNewListViewAdapter = true;
        if (listView.getAdapter() != null && mAdapter != null) {
            if (mAdapter instanceof NormalListAdapter && hasNoSectionData()) {
                createNewListViewAdapter = false;
            } else if (mAdapter instanceof PinnedSectionAdapter && !hasNoSectionData()) {
                createNewListViewAdapter = false;
            }
        }
        return createNewListViewAdapter;
    }

    /**
     * True only for exactly one non-null group whose section is missing or has an empty module.
     * Two groups without sections give false and so use the pinned adapter.
     */
    private boolean hasNoSectionData() {
        if (dataSource == null || dataSource.getSectionGroups() == null || dataSource.getSectionGroups().size() != 1) {
            return false;
        }
        SectionGroupDataEntity sectionGroupDataEntity = dataSource.getSectionGroups().get(0);
        if (sectionGroupDataEntity == null) {
            return false;
        }
        return sectionGroupDataEntity.section == null || TextUtils.isEmpty(sectionGroupDataEntity.section.module);
    }

    public void setItemSeparatorModule(AHRNListViewLayout reactListView, String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        this.mItemSeparatorModuleName = moduleName;
    }

    public String getItemSeparatorViewModule() {
        return mItemSeparatorModuleName;
    }

    public void setCellHeight(AHRNListViewLayout reactListView, double height) {
        this.mCellHeight = height;
    }

    public double getCellHeight() {
        return mCellHeight;
    }

    /**
     * Each call adds another header, wrapping the root in a FrameLayout. The height is converted
     * from dp, and a non-positive result means MATCH_PARENT. The data bundle itself is the initial
     * props, not nested under "data" as in cells.
     */
    public void setHeaderModule(AHRNListViewLayout reactListView, HeaderDataEntity header) {
        if (TextUtils.isEmpty(header.module)) {
            return;
        }
        Context context = reactListView.getContext();
        FrameLayout wrapper = new FrameLayout(context);
        ReactRootView headerView = new ReactRootView(context);
        int headerHeight = (int) ScreenUtils.dpToPx(context, header.height.floatValue());
        if (headerHeight <= 0) {
            headerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        wrapper.addView(headerView, layoutParams);
        Bundle initProps = header.data == null ? null : Arguments.toBundle(header.data);
        ThemedReactContext reactContext = (ThemedReactContext) headerView.getContext();
        headerView.startReactApplication(getInstanceManager(), header.module, initProps);
        reactListView.getRNListView().addHeaderView(wrapper);
    }

    /**
     * Built like a header. Any refreshable footer is removed and added back after the new footer,
     * so it stays at the bottom.
     */
    public void setFooterModule(AHRNListViewLayout reactListView, FooterDataEntity footer) {
        if (TextUtils.isEmpty(footer.module)) {
            return;
        }
        Context context = reactListView.getContext();
        FrameLayout wrapper = new FrameLayout(context);
        ReactRootView footerView = new ReactRootView(context);
        int footerHeight = (int) ScreenUtils.dpToPx(context, footer.height.floatValue());
        if (footerHeight <= 0) {
            footerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
        wrapper.addView(footerView, layoutParams);
        Bundle initProps = footer.data == null ? null : Arguments.toBundle(footer.data);
        ThemedReactContext reactContext = (ThemedReactContext) footerView.getContext();
        footerView.startReactApplication(getInstanceManager(), footer.module, initProps);
        AHUIRefreshFooterView refreshableFooter = reactListView.getRNListView().getRefreshableFooter();
        if (refreshableFooter != null) {
            reactListView.getRNListView().removeFooterView(refreshableFooter);
        }
        reactListView.getRNListView().addFooterView(wrapper);
        if (refreshableFooter != null) {
            reactListView.getRNListView().addFooterView(refreshableFooter);
        }
    }

    public RNListViewDataSource getDataSource() {
        return dataSource;
    }

    public void setInstanceManager(ReactInstanceManager instanceManager) {
        this.mInstanceManager = instanceManager;
    }

    public ReactInstanceManager getInstanceManager() {
        return mInstanceManager;
    }
}
