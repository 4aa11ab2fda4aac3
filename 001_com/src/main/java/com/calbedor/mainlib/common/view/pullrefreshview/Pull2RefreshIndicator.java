package com.calbedor.mainlib.common.view.pullrefreshview;

/**
 * Position of a Pull2RefreshFrameLayout's pull: how far the content is pulled down (in pixels,
 * 0 at rest), the finger's last move, and the header's height that the refresh line is measured
 * by.
 */
public class Pull2RefreshIndicator {

    /**
     * The finger moves this many times as far as the content follows.
     */
    private static final float RESISTANCE = 1.7f;

    private int mHeaderHeight;
    private int mCurrentPos;
    private int mLastPos;
    private float mLastMoveY;
    private float mOffsetY;
    private boolean mIsUnderTouch;
    private final float mRatioOfHeaderHeightToRefresh = 1.2f;

    public void onPressDown(float x, float y) {
        mIsUnderTouch = true;
        mLastMoveY = y;
        mOffsetY = 0;
    }

    public void onMove(float x, float y) {
        mOffsetY = (y - mLastMoveY) / RESISTANCE;
        mLastMoveY = y;
    }

    public void onRelease() {
        mIsUnderTouch = false;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setCurrentPos(int current) {
        mLastPos = mCurrentPos;
        mCurrentPos = current;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    /**
     * How far the content is pulled, as a share of the header's height (1 when the header shows
     * whole).
     */
    public float getCurrentPercent() {
        return mHeaderHeight == 0 ? 0 : mCurrentPos * 1f / mHeaderHeight;
    }

    public float getRatioOfHeaderToHeightRefresh() {
        return mRatioOfHeaderHeightToRefresh;
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }

    public boolean hasLeftStartPosition() {
        return mCurrentPos > 0;
    }

    public boolean hasJustLeftStartPosition() {
        return mLastPos == 0 && mCurrentPos > 0;
    }

    public boolean hasJustBackToStartPosition() {
        return mLastPos != 0 && mCurrentPos == 0;
    }

    /**
     * Whether a release here starts the refresh: pulled at least the refresh ratio of the header.
     */
    public boolean isOverOffsetToRefresh() {
        return mHeaderHeight > 0 && mCurrentPos >= mHeaderHeight * mRatioOfHeaderHeightToRefresh;
    }
}
