package com.calbedor.mainlib.common.view.pullrefreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame: a header above one content view. Pulling the content down (when the
 * Pull2RefreshHandler allows it) shows the header; released past the refresh line it stays at the
 * header's height and the handler's refresh begins, until refreshComplete() takes it back. The
 * Pull2RefreshUiHandlers are told of each stage and position, with the status bytes below.
 */
public class Pull2RefreshFrameLayout extends FrameLayout {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private static final int SCROLL_DURATION = 200;

    private byte mStatus = PTR_STATUS_INIT;
    private View mHeaderView;
    private View mContent;
    private Pull2RefreshHandler mPtrHandler;
    private final List<Pull2RefreshUiHandler> mUiHandlers = new ArrayList<>();
    private final Pull2RefreshIndicator mIndicator = new Pull2RefreshIndicator();
    private ValueAnimator mScrollAnimator;
    private boolean mHasSendCancelEvent;

    public Pull2RefreshFrameLayout(Context context) {
        super(context);
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && header != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header != null && header.getParent() == null) {
            addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void addPtrUIHandler(Pull2RefreshUiHandler handler) {
        if (handler != null && !mUiHandlers.contains(handler)) {
            mUiHandlers.add(handler);
        }
    }

    public void setPtrHandler(Pull2RefreshHandler handler) {
        mPtrHandler = handler;
    }

    public float getRatioOfHeaderToHeightRefresh() {
        return mIndicator.getRatioOfHeaderToHeightRefresh();
    }

    /**
     * Ends the refresh that the handler was asked for: the header goes back up.
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (Pull2RefreshUiHandler handler : mUiHandlers) {
            handler.onUIRefreshComplete(this);
        }
        if (!mIndicator.isUnderTouch()) {
            scrollTo(0);
        }
    }

    private View getContentView() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    mContent = getChildAt(i);
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            mIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int offset = mIndicator.getCurrentPosY();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        if (mHeaderView != null) {
            int headerTop = paddingTop + offset - mHeaderView.getMeasuredHeight();
            mHeaderView.layout(paddingLeft, headerTop, paddingLeft + mHeaderView.getMeasuredWidth(),
                    headerTop + mHeaderView.getMeasuredHeight());
        }
        View content = getContentView();
        if (content != null) {
            int contentTop = paddingTop + offset;
            content.layout(paddingLeft, contentTop, paddingLeft + content.getMeasuredWidth(),
                    contentTop + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContentView();
        if (!isEnabled() || content == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHasSendCancelEvent = false;
                mIndicator.onPressDown(e.getX(), e.getY());
                if (mScrollAnimator != null) {
                    mScrollAnimator.cancel();
                }
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                mIndicator.onMove(e.getX(), e.getY());
                float offsetY = mIndicator.getOffsetY();
                boolean moveDown = offsetY > 0;
                boolean canMoveDown = mPtrHandler == null || mPtrHandler.checkCanDoRefresh(this, content, mHeaderView);
                if ((moveDown && (canMoveDown || mIndicator.hasLeftStartPosition()))
                        || (!moveDown && mIndicator.hasLeftStartPosition())) {
                    movePos(offsetY);
                    if (!mHasSendCancelEvent) {
                        mHasSendCancelEvent = true;
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIndicator.onRelease();
                if (mIndicator.hasLeftStartPosition()) {
                    onRelease();
                    if (mHasSendCancelEvent) {
                        return true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void movePos(float deltaY) {
        int to = Math.max(0, mIndicator.getCurrentPosY() + Math.round(deltaY));
        updatePos(to);
    }

    private void updatePos(int to) {
        int change = to - mIndicator.getCurrentPosY();
        if (change == 0) {
            return;
        }
        mIndicator.setCurrentPos(to);
        if (mIndicator.hasJustLeftStartPosition() && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (Pull2RefreshUiHandler handler : mUiHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        if (mIndicator.hasJustBackToStartPosition()) {
            tryToNotifyReset();
        }
        mHeaderView.offsetTopAndBottom(change);
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(change);
        }
        invalidate();
        for (Pull2RefreshUiHandler handler : mUiHandlers) {
            handler.onUIPositionChange(this, mIndicator.isUnderTouch(), mStatus, mIndicator);
        }
    }

    private void tryToNotifyReset() {
        if ((mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE) && mIndicator.isInStartPosition()) {
            mStatus = PTR_STATUS_INIT;
            for (Pull2RefreshUiHandler handler : mUiHandlers) {
                handler.onUIReset(this);
            }
        }
    }

    private void onRelease() {
        int headerHeight = mIndicator.getHeaderHeight();
        if (mStatus == PTR_STATUS_LOADING) {
            if (mIndicator.getCurrentPosY() > headerHeight) {
                scrollTo(headerHeight);
            }
        } else if (mStatus == PTR_STATUS_PREPARE && mIndicator.isOverOffsetToRefresh()) {
            mStatus = PTR_STATUS_LOADING;
            for (Pull2RefreshUiHandler handler : mUiHandlers) {
                handler.onUIRefreshBegin(this);
            }
            if (mPtrHandler != null) {
                mPtrHandler.onRefreshBegin(this);
            }
            scrollTo(headerHeight);
        } else {
            scrollTo(0);
        }
    }

    private void scrollTo(int to) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int from = mIndicator.getCurrentPosY();
        if (from == to) {
            tryToNotifyReset();
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(from, to);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updatePos((Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }
}
