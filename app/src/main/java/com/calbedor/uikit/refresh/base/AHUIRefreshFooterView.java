package com.calbedor.uikit.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.uikit.R;

/**
 * The load-more footer of an AHUIRefreshView: a text, a progress bar and a dot, set from the
 * footer states.
 */
public class AHUIRefreshFooterView extends LinearLayout {
    private TextView mBottomBtn;
    private ProgressBar mProgressBar;
    private TextView vDotTv;
    private ViewGroup mInnerLayout;
    /**
     * 正在加载数据文案。
     */
    private String mLoadingDataInfoText;
    /**
     * 已获取完毕数据文案
     */
    private String mNoMoreDataInfoText;
    private String mLoadErrorInfoText;
    /**
     * 上拉加载文案
     */
    private String mPullStatusIndictorText = "上拉加载…";
    /**
     * 释放加载文案
     */
    private String mReleaseStatusIndictorText = "松开加载";

    public AHUIRefreshFooterView(Context context) {
        super(context);
        init(context);
    }

    public AHUIRefreshFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mLoadingDataInfoText = context.getString(R.string.ahlib_common_loadmore_loading);
        mNoMoreDataInfoText = context.getString(R.string.ahlib_common_loadmore_no_more);
        mLoadErrorInfoText = context.getString(R.string.ahlib_common_load_more_error);
        LayoutInflater.from(context).inflate(R.layout.uikit_layout_refresh_footer, this);
        mInnerLayout = (ViewGroup) findViewById(R.id.footer_container);
        mBottomBtn = (TextView) findViewById(R.id.footer_loading_text);
        mProgressBar = (ProgressBar) findViewById(R.id.footer_progress_bar);
        vDotTv = (TextView) findViewById(R.id.footer_loading_dot);
        if (mBottomBtn != null) {
            // The text is display only; clicks go to the footer itself.
            mBottomBtn.setClickable(false);
            mBottomBtn.setFocusable(false);
        }
    }

    private void setInfo(String text, boolean loading) {
        if (mBottomBtn != null) {
            mBottomBtn.setText(text);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (vDotTv != null) {
            vDotTv.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    private void showFooter(boolean show) {
        if (mInnerLayout != null) {
            mInnerLayout.setVisibility(show ? VISIBLE : GONE);
        } else {
            setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 根据view的不同状态，设置状态文案与组件状态。
     */
    public void onState(AHUIRefreshView.FooterState state) {
        if (state == null) {
            return;
        }
        switch (state) {
            case STATE_LOAD_RESET:
            case STATE_LOADING:
                showFooter(true);
                setInfo(mLoadingDataInfoText, true);
                break;
            case STATE_LOAD_NO_MORE:
                showFooter(true);
                setInfo(mNoMoreDataInfoText, false);
                break;
            case STATE_LOAD_ERROR:
                showFooter(true);
                setInfo(mLoadErrorInfoText, false);
                break;
            case STATE_LOAD_HIDE:
                showFooter(false);
                break;
            default:
                break;
        }
    }

    /**
     * 动态设置footer
     */
    public void setFooterInfo(String msg) {
        onState(AHUIRefreshView.FooterState.STATE_LOAD_RESET);
        if (mBottomBtn != null) {
            mBottomBtn.setText(msg);
        }
    }

    public String getLoadingDataInfoText() {
        return mLoadingDataInfoText;
    }

    /**
     * The setters do not refresh visible text; it shows on the next state change.
     */
    public void setLoadingDataInfoText(String text) {
        mLoadingDataInfoText = text;
    }

    public String getNoMoreDataInfoText() {
        return mNoMoreDataInfoText;
    }

    public void setNoMoreDataInfoText(String text) {
        mNoMoreDataInfoText = text;
    }

    public String getLoadErrorInfoText() {
        return mLoadErrorInfoText;
    }

    public void setLoadErrorInfoText(String text) {
        mLoadErrorInfoText = text;
    }

    public String getPullStatusIndictorText() {
        return mPullStatusIndictorText;
    }

    public void setPullStatusIndictorText(String text) {
        mPullStatusIndictorText = text;
    }

    public String getReleaseStatusIndictorText() {
        return mReleaseStatusIndictorText;
    }

    public void setReleaseStatusIndictorText(String text) {
        mReleaseStatusIndictorText = text;
    }
}
