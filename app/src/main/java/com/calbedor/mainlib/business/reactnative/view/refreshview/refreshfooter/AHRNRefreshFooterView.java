/*
 * Acts as a placeholder child that, once attached inside an AHRNRefreshHeaderView, configures that
 * header's footer rather than drawing its own state. On attach it finds the parent header, copies
 * any non-empty titles onto it and installs a load-more callback that sends "onFooterViewRefresh"
 * to JavaScript. The endLoading and setNoMoreData commands also act on that parent header, and
 * they do nothing until a header parent has been found. Each requestLayout on a sized view posts
 * an exact-size measure and layout pass.
 */
package com.calbedor.mainlib.business.reactnative.view.refreshview.refreshfooter;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calbedor.mainlib.business.reactnative.view.refreshview.AHRNRefreshHeaderView;
import com.calbedor.mainlib.business.reactnative.view.refreshview.RefreshableView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class AHRNRefreshFooterView extends RefreshFooterView {
    /**
     * Titles are written by the manager before attachment; null or empty ones are skipped on
     * attach, so the header keeps its defaults.
     */
    public String normalTitle;
    public String releaseTitle;
    public String loadingTitle;
    public String noMoreDataTitle;
    /**
     * Found from the parent by whereDadGoing; it stays null while the parent is not a header view.
     */
    protected AHRNRefreshHeaderView mAHRNRefreshHeaderView;


    public AHRNRefreshFooterView(Context context) {
        super(context);
    }

    public AHRNRefreshFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ends loading through the header's onRefreshComplete, the same call the header's
     * "endRefreshing" command makes.
     */
    public void endLoading() {
        if (mAHRNRefreshHeaderView != null) {
            mAHRNRefreshHeaderView.onRefreshComplete();
        }
    }

    /**
     * false calls loadMoreData on the header, which re-enables loading after a no-more state.
     */
    public void setNoMoreData(boolean noMoreData) {
        if (mAHRNRefreshHeaderView != null) {
            if (noMoreData) {
                mAHRNRefreshHeaderView.showFooterInfoNoMore();
            } else {
                mAHRNRefreshHeaderView.loadMoreData();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent is looked up first because every step below needs the header.
        whereDadGoing();
        if (mAHRNRefreshHeaderView != null) {
            if (!TextUtils.isEmpty(noMoreDataTitle)) {
                mAHRNRefreshHeaderView.setNoMoreDataInfoText(noMoreDataTitle);
            }
            if (!TextUtils.isEmpty(normalTitle)) {
                mAHRNRefreshHeaderView.getRefreshableFooter().setPullStatusIndictorText(normalTitle);
            }
            if (!TextUtils.isEmpty(releaseTitle)) {
                mAHRNRefreshHeaderView.getRefreshableFooter().setReleaseStatusIndictorText(releaseTitle);
            }
            if (!TextUtils.isEmpty(loadingTitle)) {
                mAHRNRefreshHeaderView.getRefreshableFooter().setLoadingDataInfoText(loadingTitle);
            }
            // The event carries this footer's own id, so the JS footer component receives it
            // rather than the header.
            mAHRNRefreshHeaderView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
                @Override
                public boolean onLoadMore(boolean scrollDown) {
                    LogUtil.d("AHRNRefreshFooterView", "onLoadMore ----------------");
                    WritableMap event = Arguments.createMap();
                    ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onFooterViewRefresh", event);
                    return false;
                }
            });
        }
    }


    private void whereDadGoing() {
        // The lookup runs only while the field is null, so after a header is found it is kept even
        // if the view is later moved.
        if (mAHRNRefreshHeaderView == null && getParent() instanceof AHRNRefreshHeaderView) {
            mAHRNRefreshHeaderView = (AHRNRefreshHeaderView) getParent();
        }
    }

    @CallSuper
    @Override
    public void requestLayout() {
        super.requestLayout();
        // Views that still have a zero width or height are skipped, so the extra pass only runs
        // once a real size exists.
        if (getWidth() > 0 && getHeight() > 0) {
            refreshContainer();
        }
    }

    /**
     * 按当前宽高重新测量并布局自身，使新的尺寸生效
     */
    private void refreshContainer() {
        // Posted so the pass runs after the current layout request, re-measuring with EXACTLY
        // specs at the current width and height and laying out at the current bounds. Any
        // exception is printed and swallowed.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                    layout(getLeft(), getTop(), getRight(), getBottom());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
