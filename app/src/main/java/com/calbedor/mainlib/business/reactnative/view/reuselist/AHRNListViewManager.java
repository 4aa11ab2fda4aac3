/*
 * Registers the native view "AHRNReuseListView" with React Native. It creates AHRNListViewLayout
 * instances and routes JS props either to the view's RNListViewUpdater (separator, cell height,
 * header, footer, row data) or straight to the inner list's refresh and load-more controls. It
 * declares the direct events JS can subscribe to and handles three scroll commands. Props may
 * arrive in any order and more than once; empty strings and null maps are ignored, so the earlier
 * value stays in effect. The scroll-to-offset command takes dp, which is converted to pixels
 * before a posted smooth scroll.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.text.TextUtils;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.FooterDataEntity;
import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.HeaderDataEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class AHRNListViewManager extends SimpleViewManager<AHRNListViewLayout> {
    private static final String TAG = "RNListViewManager";
    /**
     * May be null; then the view's updater gets no instance manager at creation.
     */
    private final ReactInstanceManager mInstanceManager;


    public AHRNListViewManager(ReactInstanceManager reactInstanceManager) {
        this.mInstanceManager = reactInstanceManager;
    }

    @Override
    public String getName() {
        return "AHRNReuseListView";
    }

    @Override
    protected AHRNListViewLayout createViewInstance(ThemedReactContext reactContext) {
        AHRNListViewLayout viewLayout = new AHRNListViewLayout(reactContext);
        if (mInstanceManager != null) {
            // NormalListAdapter later reads this instance manager from the same view's updater to
            // start each cell's React root.
            RNListViewUpdater.getViewUpdater(viewLayout).setInstanceManager(mInstanceManager);
        }
        return viewLayout;
    }

    @ReactProp(name = "itemSeparator")
    public void setItemSeparatorModule(AHRNListViewLayout view, String itemSeparator) {
        LogUtil.d(TAG, "--- itemSeparator : " + itemSeparator);
        // An empty or null separator name leaves any earlier separator module in place.
        if (TextUtils.isEmpty(itemSeparator)) {
            return;
        }
        RNListViewUpdater.getViewUpdater(view).setItemSeparatorModule(view, itemSeparator);
    }

    @ReactProp(name = "cellHeight")
    public void setCellHeight(AHRNListViewLayout view, double cellHeight) {
        LogUtil.d(TAG, "--- cellHeight : " + cellHeight);
        // Passed on without checks; the adapter uses the updater's cell height only when a row's
        // own height is missing or not positive, and uses MATCH_PARENT when that value is not
        // positive either.
        RNListViewUpdater.getViewUpdater(view).setCellHeight(view, cellHeight);
    }

    @ReactProp(name = "headerData")
    public void setHeaderModule(AHRNListViewLayout view, ReadableMap headerDatan) {
        LogUtil.d(TAG, "--- headerData : " + headerDatan);
        // A null header or footer map is dropped, so the header set earlier remains.
        if (headerDatan == null) {
            // disable to set null to module.
            return;
        }
        HeaderDataEntity headerDataEntity = new HeaderDataEntity(headerDatan);
        RNListViewUpdater.getViewUpdater(view).setHeaderModule(view, headerDataEntity);
    }

    @ReactProp(name = "footerData")
    public void setFooterModule(AHRNListViewLayout view, ReadableMap footerData) {
        LogUtil.d(TAG, "--- footerData : " + footerData);
        if (footerData == null) {
            // disable to set null to module.
            return;
        }
        FooterDataEntity footerDataEntity = new FooterDataEntity(footerData);
        RNListViewUpdater.getViewUpdater(view).setFooterModule(view, footerDataEntity);
    }

    @ReactProp(name = "data")
    public void setListDatas(AHRNListViewLayout view, ReadableArray datan) {
        LogUtil.d(TAG, "--- data : " + datan);
        // Rows go to the updater even when null; the updater decides how a null list is handled.
        RNListViewUpdater.getViewUpdater(view).setData(view, datan);
    }

    @ReactProp(name = "extraData")
    public void setListExtraDatas(AHRNListViewLayout view, ReadableMap data) {
        // extraData is only logged; it changes nothing on the list.
        LogUtil.d(TAG, "--- extraData : " + data);
    }

    @ReactProp(name = "enablePullRefresh")
    public void setEnableRefresh(AHRNListViewLayout view, boolean enablePullRefresh) {
        LogUtil.d(TAG, "--- enablePullRefresh : " + enablePullRefresh);
        view.getRNListView().setPullRefreshEnabled(enablePullRefresh);
    }

    @ReactProp(name = "refreshing")
    public void startRefreshing(AHRNListViewLayout view, boolean isRefresh) {
        LogUtil.d(TAG, "--- refreshing : " + isRefresh);
        // True starts a refresh unless one is already running, so a repeated prop does not restart
        // it; false ends the refresh. JS typically flips this after receiving onPullRefresh.
        if (isRefresh) {
            if (view.getRNListView().isDataRefreshing()) {
                LogUtil.e(TAG, "--- refreshing, list is refresh, return");
                return;
            }
            view.getRNListView().startRefreshing(true);
        } else {
            view.getRNListView().onRefreshComplete();
        }
    }

    @ReactProp(name = "refreshInitHints")
    public void setRefreshInitText(AHRNListViewLayout view, String refreshInitText) {
        LogUtil.d(TAG, "--- refreshInitHints : " + refreshInitText);
        // Each hint setter skips empty text so the header or footer keeps its current wording.
        if (TextUtils.isEmpty(refreshInitText)) {
            return;
        }
        view.getRNListView().getRefreshableHeaderView().setPullStatusIndictorText(refreshInitText);
    }

    @ReactProp(name = "willRefreshHints")
    public void setRefreshWillStartText(AHRNListViewLayout view, String refreshWillStartText) {
        LogUtil.d(TAG, "--- willRefreshHints : " + refreshWillStartText);
        if (TextUtils.isEmpty(refreshWillStartText)) {
            return;
        }

        view.getRNListView().getRefreshableHeaderView().setReleaseStatusIndictorText(refreshWillStartText);
    }

    @ReactProp(name = "refreshingHints")
    public void setRefreshingText(AHRNListViewLayout view, String refreshingText) {
        LogUtil.d(TAG, "--- refreshingHints : " + refreshingText);
        if (TextUtils.isEmpty(refreshingText)) {
            return;
        }
        view.getRNListView().getRefreshableHeaderView().setRefreshingStatusIndictorText(refreshingText);
    }

    @ReactProp(name = "enableLoadMore")
    public void setEnableLoadMore(AHRNListViewLayout view, boolean enableLoadMore) {
        LogUtil.d(TAG, "--- enableLoadMore : " + enableLoadMore);
        view.getRNListView().setLoadMoreEnabled(enableLoadMore);
    }

    @ReactProp(name = "loadingMore")
    public void startLoadingMore(AHRNListViewLayout view, boolean isReload) {
        LogUtil.d(TAG, "--- loadingMore : " + isReload);
        // Same pattern as refreshing: true starts a load-more unless one is already running, and
        // false marks it complete.
        if (isReload) {
            if (view.getRNListView().isDataLoadingMore()) {
                LogUtil.e(TAG, "--- loadingMore, list is loadMore, return");
                return;
            }
            view.getRNListView().startLoadMore();
        } else {
            view.getRNListView().onLoadMoreComplete();
        }
    }

    @ReactProp(name = "loadingHints")
    public void setLoadMoreLoadingText(AHRNListViewLayout view, String loadingHints) {
        LogUtil.d(TAG, "--- loadingHints : " + loadingHints);
        if (TextUtils.isEmpty(loadingHints)) {
            return;
        }
        view.getRNListView().getRefreshableFooter().setLoadingDataInfoText(loadingHints);
    }

    @ReactProp(name = "noMoreData")
    public void setNoMoreData(AHRNListViewLayout view, boolean noDataHints) {
        LogUtil.d(TAG, "--- noMoreData : " + noDataHints);

        // 如果noMoreData为true, 则loadMore禁用, 否则默认启用loadMore
        view.getRNListView().setLoadMoreEnabled(!noDataHints);
        // enableLoadMore and noMoreData both call setLoadMoreEnabled, so whichever prop is applied
        // last decides. True also shows the no-more footer; false calls showFooter(false).
        if (noDataHints) {
            view.getRNListView().showFooterInfoNoMore();
            LogUtil.d(TAG, "show RefreshableFooter:" + view.getRNListView().getRefreshableFooter().getVisibility());

        } else {
            view.getRNListView().showFooter(false);
        }
    }

    @ReactProp(name = "noDataHints")
    public void setLoadMoreNoDataText(AHRNListViewLayout view, String noDataHints) {
        LogUtil.d(TAG, "--- noDataHints : " + noDataHints);
        if (TextUtils.isEmpty(noDataHints)) {
            return;
        }
        view.getRNListView().getRefreshableFooter().setNoMoreDataInfoText(noDataHints);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // onPullRefresh, onLoadMore and onListScroll match the names AHRNListViewLayout
        // dispatches; each event is registered under its own name.
        return MapBuilder.of(
                "onPullRefresh", MapBuilder.of("registrationName", "onPullRefresh"),
                "onLoadMore", MapBuilder.of("registrationName", "onLoadMore"),
                "onSelectedItem", MapBuilder.of("registrationName", "onSelectedItem"),
                "onListScroll", MapBuilder.of("registrationName", "onListScroll")
        );
    }

    /**
     * JS sends a command by name; these ids are what receiveCommand switches on.
     */
    private static final int COMMAND_SCROLL_TO_END = 1;
    private static final String COMMAND_SCROLL_TO_END_NAME = "scrollToEnd";
    private static final int COMMAND_SCROLL_TO_INDEX = 2;
    private static final String COMMAND_SCROLL_TO_INDEX_NAME = "scrollToIndex";

    private static final int COMMAND_SCROLL_TO_OFFSET = 3;
    private static final String COMMAND_SCROLL_TO_OFFSET_NAME = "scrollToOffset";

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                COMMAND_SCROLL_TO_END_NAME, COMMAND_SCROLL_TO_END,
                COMMAND_SCROLL_TO_INDEX_NAME, COMMAND_SCROLL_TO_INDEX,
                COMMAND_SCROLL_TO_OFFSET_NAME, COMMAND_SCROLL_TO_OFFSET
        );
    }

    @Override
    public void receiveCommand(AHRNListViewLayout view, int commandId, ReadableArray args) {
        LogUtil.d(TAG, "~~~ receiveCommand: " + commandId + ", args: " + args);
        super.receiveCommand(view, commandId, args);

        // Ids not listed here do nothing beyond the superclass call.
        switch (commandId) {
            case COMMAND_SCROLL_TO_INDEX:
                if (args != null) {
                    // The index and the second value are passed on as ints without any unit
                    // conversion, unlike scrollToOffset.
                    int firstVisibleIndex = args.getInt(0);
                    int offsetHeight = args.getInt(1);
                    scrollToIndex(view, firstVisibleIndex, offsetHeight);
                }
                break;
            case COMMAND_SCROLL_TO_END:
                scrollToEnd(view);
                break;
            case COMMAND_SCROLL_TO_OFFSET:
                if (args != null) {
                    float offset = (float) args.getDouble(0);//dpValue
                    // Example: 10 dp at density 3 becomes 30 px, truncated to an int only when the
                    // scroll runs.
                    offset = ScreenUtils.dpToPx(view.getContext(), offset);
                    scrollToOffset(view, offset);
                }
                break;
        }
    }

    /**
     * For a pinned-header list with a non-negative index, it uses the two-argument setSelection.
     * Otherwise only the second argument is passed to setSelection. In both cases it ends with a
     * posted zero-pixel smooth scroll.
     */
    private void scrollToIndex(AHRNListViewLayout viewLayout, int firstVisibleIndex, int offsetHeight) {
        final AHPinnedHeaderListView listView = viewLayout.getRNListView().getListView();

        // listView 存在header 需要进行
        if (listView.isPinnedHeaderListView() && firstVisibleIndex >= 0) {
            listView.setSelection(firstVisibleIndex, offsetHeight);
        } else {
            listView.setSelection(offsetHeight);
        }

        scrollToOffset(viewLayout, 0f);
    }

    private void scrollToEnd(AHRNListViewLayout viewLayout) {
        AHPinnedHeaderListView listView = viewLayout.getRNListView().getListView();
        // An empty adapter gives -1 here, which is then passed to setSelection.
        int lastVisibleIndex = listView.getAdapter().getCount() - 1;
        listView.setSelection(lastVisibleIndex);

    }

    private void scrollToOffset(final AHRNListViewLayout viewLayout, final float offset) {
        final AHPinnedHeaderListView listView = viewLayout.getRNListView().getListView();
        /**
         * 使用post执行 listView的滚动动作
         */
        listView.post(new Runnable() {
            @Override
            public void run() {
                // post puts the scroll behind work already queued on the list's thread, such as
                // the setSelection just made. The offset is truncated to whole pixels and animated
                // over 50 ms.
                listView.smoothScrollBy((int) offset, 50);
            }
        });
    }

}
