/*
 * A LinearLayout that inflates a footer layout with a text label, a progress bar and a dot view,
 * and switches them between reset, loading and no-more states through onState. The loading,
 * no-more and error texts start from string resources and can be replaced with setters; the pull
 * and release texts are held for getters and setters. Every state shows the container and sets the
 * label to 12sp, with left-margin spacing for reset and loading and vertical spacing for no-more.
 */
package com.calbedor.mainlib.business.reactnative.view.refreshview.refreshfooter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;

public class RefreshFooterView extends LinearLayout {
    private TextView mBottomBtn;
    private ProgressBar mProgressBar;
    private TextView vDotTv;
    private ViewGroup mInnerLayout;
    private Context mContext;
    /**
     * 正在加载数据文案。
     */
    private String mLoadingDataInfoText = getContext().getString(R.string.ahlib_common_loadmore_loading);
    /**
     * 已获取完毕数据文案
     */
    private String mNoMoreDataInfoText = getContext().getString(R.string.ahlib_common_loadmore_no_more);

    private String mLoadErrorInfoText = getContext().getString(R.string.ahlib_common_load_more_error);


    /**
     * 上拉加载文案
     */
    private String mPullStatusIndictorText = "上拉加载…";
    /**
     * 释放加载文案
     */
    private String mReleaseStatusIndictorText = "松开加载";

    public RefreshFooterView(Context context) {
        super(context);
        init(context);
    }

    public RefreshFooterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The layout is inflated straight into this view, so the findViewById lookups below search
        // it; it must contain all four ids with matching types or the casts and calls fail.
        LayoutInflater.from(context).inflate(R.layout.ahlib_common_layout_refresh_footer, this);
        mInnerLayout = (ViewGroup) findViewById(R.id.footer_container);
        mBottomBtn = (TextView) findViewById(R.id.footer_loading_text);
        mProgressBar = (ProgressBar) findViewById(R.id.footer_progress_bar);
        vDotTv = (TextView) findViewById(R.id.footer_loading_dot);

        // The label only shows text, so it is kept visible while being made non-clickable,
        // disabled and unfocusable.
        mBottomBtn.setVisibility(View.VISIBLE);
        mBottomBtn.setClickable(false);
        mBottomBtn.setEnabled(false);
        mBottomBtn.setFocusable(false);
    }

    /**
     * 是否显示 视图
     *
     * @param isShowed
     */
    private void showFooter(boolean isShowed) {
        mInnerLayout.setVisibility(isShowed ? VISIBLE : GONE);
    }

    /**
     * 重置加载视图。
     */
    private void resetFooter() {
        // Reset gives the same look as loading: the loading text with the spinner and dot shown.
        mBottomBtn.setText(mLoadingDataInfoText);
        mProgressBar.setVisibility(View.VISIBLE);
        vDotTv.setVisibility(View.VISIBLE);

    }

    /**
     * 设置正在加载更多内容视图状态。
     */
    private void setFooterInfoLoading() {
        mBottomBtn.setText(mLoadingDataInfoText);
        mProgressBar.setVisibility(View.VISIBLE);
        vDotTv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置已加载全部内容视图状态。
     */
    private void setFooterInfoNoMore() {
        // The no-more state hides the spinner and the dot so only the text remains.
        mBottomBtn.setText(mNoMoreDataInfoText);
        mProgressBar.setVisibility(View.GONE);
        vDotTv.setVisibility(View.GONE);
    }

    /**
     * 设置加载出错视图状态。
     */
    private void setFooterInfoError() {
        mBottomBtn.setText(mLoadErrorInfoText);
        mProgressBar.setVisibility(View.GONE);
        vDotTv.setVisibility(View.GONE);
    }

    /**
     * 动态设置footer
     *
     * @param msg
     */
    public void setFooterInfo(String msg) {
        // Resetting first and then setting the text leaves msg on the label while the spinner and
        // dot stay visible; the reverse order would overwrite msg with the loading text.
        onState(RefreshFooterView.FooterState.STATE_LOAD_RESET);
        mBottomBtn.setText(msg);
    }

    /**
     * true 大样式 ：上下间距10dp，字号12sp
     * false 小样式：左间距8dp，字号12sp
     *
     * @param isLargeStyle
     */
    private void setTipMsgStyle(boolean isLargeStyle) {
        // The cast requires the label's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBottomBtn.getLayoutParams();
        if (!isLargeStyle) {
            params.setMargins(ScreenUtils.dpToPxInt(mContext, 8), 0, 0, 0);
        } else {
            params.setMargins(0, ScreenUtils.dpToPxInt(mContext, 10), 0, ScreenUtils.dpToPxInt(mContext, 10));
        }
        mBottomBtn.setLayoutParams(params);
        mBottomBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    public enum FooterState {
        STATE_LOAD_RESET,
        STATE_LOADING,
        STATE_LOAD_NO_MORE
    }

    /**
     * 根据view的不同状态，设置状态文案与组件状态。
     *
     * @param viewState
     */
    public void onState(FooterState viewState) {
        // A null state changes nothing.
        if (viewState == null) {
            return;
        }

        // Reset and loading use the small style (8dp left margin); no-more uses the large style
        // with 10dp above and below the label.
        switch (viewState) {
            case STATE_LOAD_RESET:
                showFooter(true);
                resetFooter();
                setTipMsgStyle(false);
                break;
            case STATE_LOADING:
                showFooter(true);
                setFooterInfoLoading();
                setTipMsgStyle(false);
                break;
            case STATE_LOAD_NO_MORE:
                showFooter(true);
                setFooterInfoNoMore();
                setTipMsgStyle(true);
                break;
            default:
                break;
        }
    }

    public String getLoadingDataInfoText() {
        return mLoadingDataInfoText;
    }

    public void setLoadingDataInfoText(String loadingDataInfoText) {
        // Setters only store the text; the label changes on the next onState call, for example
        // setNoMoreDataInfoText followed by onState(STATE_LOAD_NO_MORE).
        mLoadingDataInfoText = loadingDataInfoText;
    }

    public String getNoMoreDataInfoText() {
        return mNoMoreDataInfoText;
    }

    public void setNoMoreDataInfoText(String noMoreDataInfoText) {
        mNoMoreDataInfoText = noMoreDataInfoText;
    }

    public String getLoadErrorInfoText() {
        return mLoadErrorInfoText;
    }

    public void setLoadErrorInfoText(String loadErrorInfoText) {
        mLoadErrorInfoText = loadErrorInfoText;
    }

    public String getPullStatusIndictorText() {
        return mPullStatusIndictorText;
    }

    public void setPullStatusIndictorText(String pullStatusIndictorText) {
        mPullStatusIndictorText = pullStatusIndictorText;
    }

    public String getReleaseStatusIndictorText() {
        return mReleaseStatusIndictorText;
    }

    public void setReleaseStatusIndictorText(String releaseStatusIndictorText) {
        mReleaseStatusIndictorText = releaseStatusIndictorText;
    }
}
