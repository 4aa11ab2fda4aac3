/*
 * Pull-to-refresh header that drives an oil-gauge view together with an indicator line and a
 * last-update line. While the user drags, setProgress passes the pull progress straight to the
 * gauge. onState then switches the texts, and when refreshing starts it runs the gauge animation.
 * A reset stops the animation and zeroes the gauge. It also clears mIsLastUpdateTimeShowing and
 * saves the current time, so the next pull writes the last-update line once. Every method uses the
 * views bound in init.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.view.AHOilView;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

/**
 * 顶部下拉刷新油耗
 */
public class OilAnimHeaderView extends AbsRefreshableHeaderView {

    private AHOilView mAHOilAnimView;
    private TextView mMoveIndicatorTextView;
    private TextView mLastUpdateTextView;

    // 上次刷新时间是否已显示
    private boolean mIsLastUpdateTimeShowing = false;

    public OilAnimHeaderView(Context context) {
        super(context);
    }

    public OilAnimHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OilAnimHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ahlib_common_layout_oil_anim_refresh_header, this);
        mAHOilAnimView = (AHOilView) findViewById(R.id.ic_pull_arrow);
        mMoveIndicatorTextView = (TextView) findViewById(R.id.tv_move_indicator);
        mLastUpdateTextView = (TextView) findViewById(R.id.tv_last_update);
        // Gives the inherited last-update time a value before the first reset saves one.
        mLastUpdateTime = System.currentTimeMillis();
    }

    private void showHeaderView(boolean show) {
        if (show) {
            mAHOilAnimView.setVisibility(View.VISIBLE);
            mMoveIndicatorTextView.setTextColor(getResources().getColor(R.color.ahlib_common_textcolor01));
            mLastUpdateTextView.setTextColor(getResources().getColor(R.color.ahlib_common_textcolor01));
            mMoveIndicatorTextView.setVisibility(View.VISIBLE);
            mLastUpdateTextView.setVisibility(View.VISIBLE);
        } else {
            // Hiding also halts the animation and zeroes the gauge, so a later show starts from
            // empty.
            stopOilAnimView();
            mAHOilAnimView.setVisibility(View.GONE);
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
        // Null or empty text leaves the previous indicator text in place.
        if (TextUtils.isEmpty(text))
            return;
        mMoveIndicatorTextView.setText(text);
    }

    // 更新上次刷新时间
    private void updateLastUpdateText() {
        // Written once per gesture; later pull and release states keep the same time text until a
        // reset clears the flag.
        if (mIsLastUpdateTimeShowing)
            return;
        mIsLastUpdateTimeShowing = true;
        mLastUpdateTextView.setText(getLastUpdateString());
    }


    private void startOilAnimView() {
        // Runs from the refreshing state until a reset or a hide calls stopOilAnimView.
        mAHOilAnimView.start(2);
    }

    private void stopOilAnimView() {
        mAHOilAnimView.stop();
        // Progress returns to 0 after stopping, so the next drag fills the gauge from empty.
        mAHOilAnimView.setProgress(0);
    }

    @Override
    public void onState(AHUIRefreshView.HeaderState state) {
        if (state == null)
            return;
        switch (state) {
            case STATE_RESET:
                showHeaderView(true);
                // Stops any running refresh animation before saving the time of this completed
                // cycle.
                stopOilAnimView();
                mIsLastUpdateTimeShowing = false;
                saveLastUpdateTime(System.currentTimeMillis());
                break;
            case STATE_PULL_TO_REFRESH:
                showHeaderView(true);
                updateLastUpdateText();
                showIndicatorText(mPullStatusIndictorText);
                break;
            case STATE_RELEASE_TO_REFRESH:
                showHeaderView(true);
                updateLastUpdateText();
                showIndicatorText(mReleaseStatusIndictorText);
                break;
            case STATE_REFRESHING:
                showHeaderView(true);
                // The animation takes over from the drag-driven progress for as long as the
                // refresh lasts.
                startOilAnimView();
                showIndicatorText(mRefreshingStatusIndictorText);
                break;
        }

    }

    @Override
    public void setProgress(float progress) {
        // Each progress update makes the header visible again, then moves the gauge level with the
        // pull.
        showHeaderView(true);
        mAHOilAnimView.setProgress(progress);
    }
}
