/*
 * Acts as the header of a pull-to-refresh frame. It inflates a layout holding a ring animation and
 * a text indicator, loads four labels once, and updates both as PtrFrameLayout calls the
 * PtrUIHandler methods. Reset and completion stop the ring, while prepare and begin start it. A
 * position change swaps the label only when the pull crosses the refresh offset while the user is
 * touching and the status is 2.
 */
package com.calbedor.commonlib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.LibLogUtil;
import com.calbedor.commonlib.view.AHRingAnimView;
import com.calbedor.commonlib.view.AHTextGradientView;
import com.calbedor.commonlib.view.pulltorefresh.indicator.PtrIndicator;

public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {
    private static final String TAG = "PtrDefaultHeader";
    /**
     * Values for setStyle; any value other than STYLE_RING_NEW turns the gradient style off.
     */
    public static final int STYLE_RING_OLD = 0;
    public static final int STYLE_RING_NEW = 1;
    private AHTextGradientView vIndictor;
    private String vPullText;
    private String vLoadingText;
    private String vCompleteText;
    private String vReleaseToRefreshText;
    private AHRingAnimView vRingAnimView;

    public PtrDefaultHeader(Context context) {
        super(context);
        initViews(null);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    /**
     * Every constructor calls this; the casts assume the inflated layout holds these ids with
     * these view types.
     */
    protected void initViews(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.ahlib_common_ring_anim_refresh_header, this);

        vRingAnimView = (AHRingAnimView) findViewById(R.id.ring_anim_view);
        vIndictor = (AHTextGradientView) findViewById(R.id.tv_pull_indicator);

        vPullText = getResources().getString(R.string.ahlib_common_pull_to_refresh_pull_label);
        vLoadingText = getResources().getString(R.string.ahlib_common_loadmore_loading);
        vCompleteText = getResources().getString(R.string.ahlib_common_pull_to_refresh_complete);
        vReleaseToRefreshText = getResources().getString(R.string.ahlib_common_pull_to_refresh_release_label);
        // Leaves the ring stopped so a new header starts in the same state as after onUIReset.
        resetView();
    }

    private void resetView() {
        vRingAnimView.stop();
    }

    public void setStyle(int style) {
        if (style == STYLE_RING_NEW) {
            vIndictor.setGradientStyle(true);
        } else {
            vIndictor.setGradientStyle(false);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        LibLogUtil.e(TAG, "onUIReset");
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        LibLogUtil.e(TAG, "onUIRefreshPrepare");
        vRingAnimView.start();
        // Unlike the other states, prepare sets plain text rather than gradient text.
        vIndictor.setText(vPullText);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        LibLogUtil.e(TAG, "onUIRefreshBegin");
        vRingAnimView.start();
        vIndictor.setGradientText(vLoadingText);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        LibLogUtil.e(TAG, "onUIRefreshComplete");
        vRingAnimView.stop();
        vIndictor.setGradientText(vCompleteText);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        LibLogUtil.e(TAG, "onUIPositionChange");
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // status 2: pull is being prepared
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                vIndictor.setGradientText(vPullText);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                vIndictor.setGradientText(vReleaseToRefreshText);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden indicator takes no layout space.
     */
    public void showRefreshText(boolean isShow) {
        if (vIndictor != null) {
            vIndictor.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
