/*
 * Pull-to-refresh header with a progress bar, an indicator line and a last-update line, redrawn
 * from the header states passed to onState. Every helper uses the views bound in init, so init
 * must run before any state arrives. The mIsLastUpdateTimeShowing flag makes the last-update line
 * be written once per gesture. A reset clears the flag and stores the current time through the
 * inherited saveLastUpdateTime. The first pull or release state after that fills the line from the
 * inherited getLastUpdateString. The progress bar is visible only in the refreshing state.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

/**
 * 顶部下拉刷新
 */
public class NormalHeaderView extends AbsRefreshableHeaderView {

    private ProgressBar mHeaderProgressBar;
    private TextView mMoveIndicatorTextView;
    private TextView mLastUpdateTextView;

    // 上次刷新时间是否已显示
    private boolean mIsLastUpdateTimeShowing = false;

    public NormalHeaderView(Context context) {
        super(context);
    }

    public NormalHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ahlib_common_layout_normal_refresh_header, this);
        mHeaderProgressBar = (ProgressBar) findViewById(R.id.header_progress_bar);
        mMoveIndicatorTextView = (TextView) findViewById(R.id.tv_move_indicator);
        mLastUpdateTextView = (TextView) findViewById(R.id.tv_last_update);
        // Seeds the inherited last-update time with the moment the views are built, so it holds a
        // value before the first reset stores one.
        mLastUpdateTime = System.currentTimeMillis();
    }

    private void showHeaderView(boolean show) {
        if (show) {
            mMoveIndicatorTextView.setTextColor(getResources().getColor(R.color.ahlib_common_textcolor01));
            mLastUpdateTextView.setTextColor(getResources().getColor(R.color.ahlib_common_textcolor01));
            mMoveIndicatorTextView.setVisibility(View.VISIBLE);
            mLastUpdateTextView.setVisibility(View.VISIBLE);
        } else {
            mMoveIndicatorTextView.setVisibility(View.GONE);
            mLastUpdateTextView.setVisibility(View.GONE);
        }
    }

    // 设置提示显示文本
    private void showIndicatorText(int resId) {
        mMoveIndicatorTextView.setText(resId);
    }

    // 设置提示显示文本
    private void showIndicatorText(String text) {
        // Null or empty text is skipped and the indicator keeps its previous text, for example
        // when an inherited status text was never set.
        if (TextUtils.isEmpty(text))
            return;
        mMoveIndicatorTextView.setText(text);
    }

    // 更新上次刷新时间
    private void updateLastUpdateText() {
        // Only the first pull or release state after a reset writes the line, so the text stays
        // fixed while the user drags back and forth between the two states.
        if (mIsLastUpdateTimeShowing)
            return;
        mIsLastUpdateTimeShowing = true;
        mLastUpdateTextView.setText(getLastUpdateString());
    }

    // 显示和隐藏头部刷新进度条
    private void showRefreshingView(boolean show) {
        if (show) {
            mHeaderProgressBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the bar's space in the layout while it is hidden.
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onState(AHUIRefreshView.HeaderState state) {
        // A null state is ignored and the views keep their current look.
        if (state == null)
            return;
        switch (state) {
            case STATE_RESET:
                showHeaderView(true);
                showRefreshingView(false);
                // Clearing the flag lets the next gesture write a fresh last-update line, and the
                // time saved here is stored for that gesture to report.
                mIsLastUpdateTimeShowing = false;
                saveLastUpdateTime(System.currentTimeMillis());
                break;
            case STATE_PULL_TO_REFRESH:
                showHeaderView(true);
                showRefreshingView(false);
                updateLastUpdateText();
                showIndicatorText(mPullStatusIndictorText);
                break;
            case STATE_RELEASE_TO_REFRESH:
                showHeaderView(true);
                showRefreshingView(false);
                updateLastUpdateText();
                showIndicatorText(mReleaseStatusIndictorText);
                break;
            case STATE_REFRESHING:
                // Refreshing does not call updateLastUpdateText, so the line keeps the text
                // written during the pull.
                showHeaderView(true);
                showRefreshingView(true);
                showIndicatorText(mRefreshingStatusIndictorText);
                break;
        }
    }

    @Override
    public void setProgress(float progress) {
    }
}
