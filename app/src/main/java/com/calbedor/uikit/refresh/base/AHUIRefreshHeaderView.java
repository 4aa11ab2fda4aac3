package com.calbedor.uikit.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calbedor.uikit.R;
import com.calbedor.uikit.refresh.view.DateTimeUtil;

import java.util.Date;

/**
 * The pull-to-refresh header an AHUIRefreshView shows above its content. A subclass builds its
 * views in init, which every constructor calls, and shows the states it is given.
 */
public abstract class AHUIRefreshHeaderView extends RelativeLayout {

    /**
     * 下拉刷新文案
     */
    protected String mPullStatusIndictorText;
    /**
     * 释放刷新文案
     */
    protected String mReleaseStatusIndictorText;
    /**
     * 刷新中文案
     */
    protected String mRefreshingStatusIndictorText;
    /**
     * 上次刷新时间
     */
    protected long mLastUpdateTime;

    public AHUIRefreshHeaderView(Context context) {
        super(context);
        initIndictorText(context);
        init(context);
    }

    public AHUIRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndictorText(context);
        init(context);
    }

    public AHUIRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndictorText(context);
        init(context);
    }

    private void initIndictorText(Context context) {
        mPullStatusIndictorText = context.getString(R.string.ahlib_common_pull_to_refresh_pull_label);
        mReleaseStatusIndictorText = context.getString(R.string.ahlib_common_pull_to_refresh_release_label);
        mRefreshingStatusIndictorText = context.getString(R.string.ahlib_common_pull_to_refresh_refreshing_label);
    }

    public abstract void init(Context context);

    /**
     * Shows a state of the header: reset, pull to refresh, release to refresh, refreshing.
     */
    public abstract void onState(AHUIRefreshView.HeaderState state);

    /**
     * The share of the header pulled into view, from 0.
     */
    public abstract void setProgress(float progress);

    public void setPullStatusIndictorText(String text) {
        mPullStatusIndictorText = text;
    }

    public void setReleaseStatusIndictorText(String text) {
        mReleaseStatusIndictorText = text;
    }

    public void setRefreshingStatusIndictorText(String text) {
        mRefreshingStatusIndictorText = text;
    }

    public void saveLastUpdateTime(long time) {
        mLastUpdateTime = time;
    }

    /**
     * "上次更新" with how long ago the last refresh was, as 刚刚, 5分钟前 ….
     */
    public String getLastUpdateString() {
        String distance = DateTimeUtil.twoDateDistance(new Date(mLastUpdateTime), new Date());
        return getResources().getString(R.string.ahlib_common_last_update) + (distance == null ? "" : distance);
    }

    /**
     * A header with a picture above it shows or hides the picture; the plain headers have none.
     */
    public void setHeaderImageStatus(boolean visible, int refreshTransitionHeight) {
    }

    public void setHeaderImageUrl(String url, int refreshTransitionHeight) {
    }

    public int getHeaderImageHeight() {
        return 0;
    }
}
