package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.view.AHRingAnimView;
import com.calbedor.commonlib.view.AHTextGradientView;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

/**
 * 顶部下拉刷新：转圈动画和渐变的提示文案
 */
public class RingAnimHeaderView extends AbsRefreshableHeaderView {

    private AHRingAnimView mRingAnimView;
    private AHTextGradientView mIndicatorView;
    private AHUIRefreshView.HeaderState mHeaderState;

    public RingAnimHeaderView(Context context) {
        super(context);
    }

    public RingAnimHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingAnimHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ahlib_common_ring_anim_refresh_header, this);
        mRingAnimView = (AHRingAnimView) findViewById(R.id.ring_anim_view);
        mIndicatorView = (AHTextGradientView) findViewById(R.id.tv_pull_indicator);
        if (mIndicatorView != null) {
            mIndicatorView.setGradientStyle(true);
        }
    }

    @Override
    public void onState(AHUIRefreshView.HeaderState state) {
        // Null or repeated states are dropped, so the ring is not restarted.
        if (state == null || state == mHeaderState) {
            return;
        }
        mHeaderState = state;
        switch (state) {
            case STATE_RESET:
                stopRing();
                break;
            case STATE_PULL_TO_REFRESH:
                startRing();
                if (mIndicatorView != null) {
                    mIndicatorView.setText(mPullStatusIndictorText);
                }
                break;
            case STATE_RELEASE_TO_REFRESH:
                if (mIndicatorView != null) {
                    mIndicatorView.setGradientText(mReleaseStatusIndictorText);
                }
                break;
            case STATE_REFRESHING:
                startRing();
                if (mIndicatorView != null) {
                    mIndicatorView.setGradientText(mRefreshingStatusIndictorText);
                }
                break;
            default:
                break;
        }
    }

    private void startRing() {
        if (mRingAnimView != null) {
            mRingAnimView.start();
        }
    }

    private void stopRing() {
        if (mRingAnimView != null) {
            mRingAnimView.stop();
        }
    }

    /**
     * The ring runs by itself; drag progress is not drawn.
     */
    @Override
    public void setProgress(float progress) {
    }
}
