/*
 * Footer below a load-more list that switches among loading, tap-to-load, no-more, empty and error
 * displays as the LoadMoreUIHandler callbacks arrive. Each callback makes the view visible and
 * shows the inner container. It then sets the text and the spinner and dot visibility through one
 * of the setFooter helpers, and adjusts the text's margins with setTipMsgStyle. The tip strings
 * default to resources and can be replaced by the public setters.
 */
package com.calbedor.commonlib.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;

public class LoadMoreDefaultFooterView extends LinearLayout implements LoadMoreUIHandler {

    private Context mContext;

    //提示文字内容
    private String mLoadingDataInfoText = getContext().getString(R.string.ahlib_common_loadmore_loading);
    /**
     * Field initializers run after the LinearLayout constructor returns, so getContext() already
     * works here. The setters below change these strings only for the next state change; text
     * already on screen stays.
     */
    private String mNoMoreDataInfoText = getContext().getString(R.string.ahlib_common_loadmore_no_more);
    private String mClickLoadMoreInfoText = getContext().getString(R.string.ahlib_common_loadmore_click_load);
    private String mEmptyInfoText = getContext().getString(R.string.ahlib_common_load_more_empty);
    private String mLoadErrorInfoText = getContext().getString(R.string.ahlib_common_load_more_error);

    private ViewGroup mInnerLayout; //内部布局
    private ProgressBar mProgressBar; //等待图
    private TextView mBottomBtn; //提示按钮

    private TextView vDotTv;  //加载更多时的圆点

    public LoadMoreDefaultFooterView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化布局
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ahlib_common_loadmore_default_footer, this);

        mInnerLayout = (ViewGroup) findViewById(R.id.footer_container);
        mBottomBtn = (TextView) findViewById(R.id.footer_loading_text);
        mProgressBar = (ProgressBar) findViewById(R.id.footer_progress_bar);
        vDotTv = (TextView) findViewById(R.id.footer_loading_dot);

        // The text view is made non-interactive; later code changes only its text, margins and
        // size.
        mBottomBtn.setVisibility(View.VISIBLE);
        mBottomBtn.setClickable(false);
        mBottomBtn.setEnabled(false);
        mBottomBtn.setFocusable(false);

        // The container starts hidden; INVISIBLE, unlike GONE, keeps its space in the layout.
        showFooter(false);
    }

    /**
     * 底部布局可见不可见
     */
    private void showFooter(boolean show) {
        if (show) {
            mInnerLayout.setVisibility(View.VISIBLE);
        } else {
            mInnerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Produces the same display as setFooterLoading.
     */
    private void resetFooter() {
        mBottomBtn.setText(mLoadingDataInfoText);
        mProgressBar.setVisibility(View.VISIBLE);
        vDotTv.setVisibility(View.VISIBLE);
    }

    private void setFooterLoading() {
        mBottomBtn.setText(mLoadingDataInfoText);
        mProgressBar.setVisibility(View.VISIBLE);
        vDotTv.setVisibility(View.VISIBLE);
    }

    private void setFooterNoMore() {
        mBottomBtn.setText(mNoMoreDataInfoText);
        mProgressBar.setVisibility(View.GONE);
        vDotTv.setVisibility(View.GONE);
    }

    private void setFooterTouchLoadMore() {
        mBottomBtn.setText(mClickLoadMoreInfoText);
        mProgressBar.setVisibility(View.GONE);
        vDotTv.setVisibility(View.GONE);
    }

    private void setFooterEmpty() {
        mBottomBtn.setText(mEmptyInfoText);
        mProgressBar.setVisibility(View.GONE);
        vDotTv.setVisibility(View.GONE);
    }

    private void setFooterError() {
        mBottomBtn.setText(mLoadErrorInfoText);
        mProgressBar.setVisibility(View.GONE);
        vDotTv.setVisibility(View.GONE);
    }

    public void setLoadingInfoText(String mLoadingDataInfoText) {
        this.mLoadingDataInfoText = mLoadingDataInfoText;
    }

    public void setNoMoreInfoText(String mNoMoreDataInfoText) {
        this.mNoMoreDataInfoText = mNoMoreDataInfoText;
    }

    public void setEmptyInfoText(String mEmptyInfoText) {
        this.mEmptyInfoText = mEmptyInfoText;
    }

    public void setClickLoadMoreInfoText(String mClickLoadMoreInfoText) {
        this.mClickLoadMoreInfoText = mClickLoadMoreInfoText;
    }

    public void setLoadErrorInfoText(String mLoadErrorInfoText) {
        this.mLoadErrorInfoText = mLoadErrorInfoText;
    }

    /**
     * 设置提示文字信息的样式
     */
    private void setTipMsgStyle(boolean isNotLoading) {
        // The cast requires the text's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mBottomBtn.getLayoutParams();
        // While loading, the text gets only an 8dp left margin. In every other state it gets 10dp
        // top and bottom margins and no left margin. The size is 12sp in both cases.
        if (!isNotLoading) {
            layoutParams.setMargins(ScreenUtils.dpToPxInt(mContext, 8), 0, 0, 0);
        } else {
            layoutParams.setMargins(0, ScreenUtils.dpToPxInt(mContext, 10), 0, ScreenUtils.dpToPxInt(mContext, 10));
        }
        mBottomBtn.setLayoutParams(layoutParams);
        mBottomBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(View.VISIBLE);
        showFooter(true);
        setFooterLoading();
        setTipMsgStyle(false);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore, boolean requestAgain) {

        setVisibility(View.VISIBLE);
        if (hasMore) {
            if (!requestAgain) {
                showFooter(true);
                setTipMsgStyle(true);
                setFooterTouchLoadMore();
            } else {
                showFooter(true);
                setFooterLoading();
                setTipMsgStyle(false);
            }
        } else {
            showFooter(true);
            setTipMsgStyle(true);
            if (empty) {
                setFooterEmpty();
            } else {
                setFooterNoMore();
            }
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setVisibility(View.VISIBLE);
        showFooter(true);
        setTipMsgStyle(true);
        setFooterTouchLoadMore();
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        setVisibility(View.VISIBLE);
        showFooter(true);
        setFooterError();
        setTipMsgStyle(true);
    }

}
