/*
 * Wraps an AHRNListView in a full-size frame and passes its pull-to-refresh, load-more and scroll
 * callbacks to JavaScript as direct events tagged with this view's id. The scroll offset is not
 * read from the list. Instead, onScroll caches the height and top of each row as it becomes the
 * first visible one, and getScrollDistance adds the cached heights of all earlier rows, measuring
 * any row it has not seen through the adapter, then subtracts the first row's top. The cache is
 * cleared whenever the observed adapter is swapped or reports a data change. An offset is sent
 * only when its dp value differs from the last one sent.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class AHRNListViewLayout extends FrameLayout implements AHUIRefreshView.LoadMoreCallback, AHUIRefreshView.PullToRefreshCallback, AbsListView.OnScrollListener {
    private static final String TAG = "AHRNListViewLayout";

    private AHRNListView mListView;

    /**
     * Maps each row index to its ItemRecord, filled by onScroll and getScrollDistance; heights
     * left over from old data would skew offsets, so the data set observer clears it.
     */
    private SparseArray mListItemRecordSparsArray = new SparseArray(0);

    private int mCurrentfirstVisibleItem = 0;
    /**
     * Last offsetY sent, in dp; it starts at 0, so no event goes out until the list has actually
     * moved.
     */
    private int mLastDispatchedDistance = 0;

    private Adapter mObservedAdapter;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mListItemRecordSparsArray.clear();
        }

        @Override
        public void onInvalidated() {
            mListItemRecordSparsArray.clear();
        }
    };

    @Override
    public boolean onLoadMore(boolean isReload) {
        // Only a call with isReload true reaches JavaScript; the JS side answers later through the
        // loadingMore prop of the view manager.
        if (isReload) {
            WritableMap event = Arguments.createMap();
            event.putInt("tableviewReactTag", getId());
            dispatchEvent("onLoadMore", event);
        }
        return false;
    }

    @Override
    public boolean onPullToRefresh(boolean isReload) {
        WritableMap event = Arguments.createMap();
        event.putInt("tableviewReactTag", getId());
        dispatchEvent("onPullRefresh", event);
        return false;
    }

    private void dispatchEvent(String eventName, WritableMap event) {
        // The cast needs the view to be built with a ReactContext, as the view manager does with
        // its ThemedReactContext.
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, event);
    }

    public AHRNListViewLayout(Context context) {
        super(context);
        mListView = new AHRNListView(getContext());

        mListView.setPullToRefreshCallback(this);
        mListView.setLoadMoreCallback(this);
        mListView.setOnScrollListener(this);
        mListView.setDivider(null);

        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mListView, layoutParams);

    }

    public AHRNListView getRNListView() {
        return mListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 原生侧计算ListView的Down偏移量
        Adapter adapter = view.getAdapter();
        // The adapter can be replaced after construction, so on the first scroll after a swap the
        // observer moves to the new adapter and the height cache is reset.
        if (adapter != mObservedAdapter) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
            }
            if (adapter != null) {
                adapter.registerDataSetObserver(mDataSetObserver);
            }
            mObservedAdapter = adapter;
            mListItemRecordSparsArray.clear();
        }
        mCurrentfirstVisibleItem = firstVisibleItem;
        // Child 0 is the first visible row; on an empty list there is no child, so nothing is
        // recorded or dispatched.
        View firstVisibleItemView = view.getChildAt(0);
        if (firstVisibleItemView != null) {
            ItemRecord itemRecord = (ItemRecord) mListItemRecordSparsArray.get(firstVisibleItem);
            if (itemRecord == null) {
                itemRecord = new ItemRecord();
            }
            itemRecord.height = (firstVisibleItemView.getHeight());
            itemRecord.top = (firstVisibleItemView.getTop());
            // SparseArray.append falls back to put when the key is not past the largest key, so
            // revisiting a row overwrites its record in place.
            mListItemRecordSparsArray.append(firstVisibleItem, itemRecord);
            int scrollHeight = getScrollDistance();

            int scrollHeightDp = (int) ScreenUtils.pxToDp(getContext(), scrollHeight);
            // A positive top on the first row can make the total negative; it is sent as 0.
            if (scrollHeightDp <= 0) {
                scrollHeightDp = 0;
            }

            if (scrollHeightDp == mLastDispatchedDistance) {
                // 偏移量的值没有变化，不需要派发
                return;
            }

            WritableMap event = Arguments.createMap();
            event.putInt("tableviewReactTag", getId());
            event.putInt("offsetY", scrollHeightDp);
            dispatchEvent("onListScroll", event);
            mLastDispatchedDistance = scrollHeightDp;
            LogUtils.d(TAG, "onScroll, distance: " + scrollHeightDp);
        }
    }

    /**
     * Works in pixels throughout, despite the local variable names. Example: rows 0 and 1 of 100
     * px and 120 px lie above a first visible row whose top is -30, which gives 100 + 120 + 30 =
     * 250 px. At density 2, onScroll sends that as offsetY 125.
     */
    private int getScrollDistance() {
        int distance = 0;
        int listViewHeightDp = 0;
        for (int i = 0; i < (mCurrentfirstVisibleItem); i++) {
            ItemRecord itemRecord = (ItemRecord) mListItemRecordSparsArray.get(i);// 获取滚动时保存高度数组的某项
            if (itemRecord == null) {
                // 当ListView还没有滚动时，itemRecord是为null的
                View view = getRNListView().getAdapter().getView(i, null, getRNListView());
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                itemRecord = new ItemRecord();
                itemRecord.height = view.getMeasuredHeight();
                // Rows reached here lie wholly above the first visible row, so only their height
                // matters.
                itemRecord.top = 0;
                mListItemRecordSparsArray.append(i, itemRecord);
                LogUtils.d(TAG, "create item,  height = " + itemRecord.height);
            }
            listViewHeightDp += itemRecord.height;// 累计高度

        }

        ItemRecord itemRecord = (ItemRecord) mListItemRecordSparsArray.get(mCurrentfirstVisibleItem);
        if (itemRecord == null) {
            // 当ListView还没有滚动时，itemRecord是为null的
            itemRecord = new ItemRecord();
        }
        // 遍历结束后, listViewHeightDp = 第一个可见项之前所有项的总高度
        // distance = 之前所有项的总高度 + 第一个可见项被滚出屏幕的部分的高度
        listViewHeightDp = listViewHeightDp - itemRecord.top;
        distance = listViewHeightDp;
        return distance;
    }

    /**
     * Last seen height and top of one row, in pixels; top matters only for the row that is first
     * visible.
     */
    class ItemRecord {
        int height = 0;//缓存item的高度
        int top = 0;

    }

}
