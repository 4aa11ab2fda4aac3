/*
 * Adds pull-to-refresh with an optional large header image to a wrapped ListView. A non-empty URL
 * passed to setHeaderImageUrl makes the header taller, raises the release threshold and lowers
 * friction. Touch moves feed performPullAction, which sets the header state and two flags. On
 * release, startRefreshing scrolls to a shallow or deep resting position chosen by those flags.
 * When scrolling later returns to zero after a deep pull, the listener's onNext receives the
 * current URL; most other public methods forward straight to the ListView.
 */
package com.calbedor.mainlib.common.view.headerimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.refresh.base.AHUIRefreshHeaderView;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

public class AHHeaderImageListView extends RefreshableView<ListView> {

    private static final String TAG = AHHeaderImageListView.class.getSimpleName();

    private String mCurrentUrl;
    private boolean isShowHeaderImage = false;
    private OnHeaderImageListener onHeaderImageListener;
    /**
     * Set only in image mode: true when the last pull went past mCurrentRefreshTransitionHeight;
     * it picks the deeper resting point in startRefreshing and is required by isShowNext.
     */
    boolean flag_refresh_status = false;
    /**
     * Set only in image mode: true when the pull passed 20dp without reaching the release state,
     * so letting go still starts a refresh and the header shows onStateRefresh instead of the pull
     * state.
     */
    boolean flag_20DP_refresh = false;

    public interface OnHeaderImageListener {
        void onNext(String url);
    }

    public AHHeaderImageListView(Context context) {
        super(context);
    }

    public AHHeaderImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHHeaderImageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected ListView createListView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        return lv;
    }

    @Override
    public void startRefreshing() {
        if (mIsPullRefreshEabled) {
            setShowHeaderImage(true);
            mHeaderState = AHUIRefreshView.HeaderState.STATE_REFRESHING;
            mRefreshableHeader.onState(mHeaderState);

            int startY = 0;
            // A negative scroll reveals the header above the list. With a transition height of 100
            // and an image height of 200, a deep pull rests at -300 so the image stays visible;
            // otherwise it rests at -100.
            if (flag_refresh_status)
                startY = -(mRefreshTransitionHeight + mRefreshableHeader.getHeaderImageHeight());
            else
                startY = -(mRefreshTransitionHeight);
            smoothScrollTo(startY, 300);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.v(TAG, "onTouchEvent, action: " + event.getAction());

        if (!mIsPullRefreshEabled) {
            LogUtil.v(TAG, "onTouchEvent , NOT enable Pull to Refesh!");
            return super.onTouchEvent(event);
        }

        if (isDataRefreshing()) {
            LogUtil.v(TAG, "onTouchEvent , is loading data!");
            return super.onTouchEvent(event);
        }

        // A down event carrying edge flags is not consumed, so no pull starts from a screen edge.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    performPullAction();
                    return true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullAction()) {
                    // Both the start and the latest Y are reset here, so performPullAction
                    // measures distance from this press.
                    mInitialMotionY = mLastMotionY = event.getY();
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Releasing past the threshold, or after the 20dp image-mode pull, starts a
                    // refresh; any shorter pull calls onRefreshComplete instead.
                    if (mHeaderState == AHUIRefreshView.HeaderState.STATE_RELEASE_TO_REFRESH || flag_20DP_refresh) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public AHUIRefreshHeaderView getRefreshHeaderView(Context context) {
        return new HeaderImageView(context);
    }

    public String getHeaderImageUrl() {
        return mCurrentUrl;
    }

    public void setHeaderImageUrl(String url) {
        mCurrentUrl = url;
        // Resets the flags first so a pull made under the previous URL cannot trigger a refresh or
        // onNext under the new one.
        clear();
        setHeightForScreenHeight(getContext());
        if (TextUtils.isEmpty(url)) {
            //没有图片地址时重置为普通刷新头
            mRefreshableHeader.setHeaderImageStatus(false, mRefreshTransitionHeight);
            mCurrentRefreshTransitionHeight = mRefreshTransitionHeight;
            FRICTION = 2.0f;
        } else {
            mRefreshableHeader.setHeaderImageUrl(url, mRefreshTransitionHeight);
            // getHeaderImageHeight includes a 20dp margin, which is subtracted first; integer
            // division then takes two fifths. With a base of 100 and 400px left after the
            // subtraction: 400/5*2 = 160, so the threshold becomes 260. The lower friction makes
            // the header follow the finger more closely.
            mCurrentRefreshTransitionHeight = mRefreshTransitionHeight + (mRefreshableHeader.getHeaderImageHeight() - ScreenUtils.dpToPxInt(getContext(), 20))/5*2;
            FRICTION = 1.6f;
        }
    }

    private void clear() {
        isShowHeaderImage = false;
        flag_refresh_status = false;
        flag_20DP_refresh = false;
    }

    @Override
    protected void performPullAction() {
        final float deltaY = mInitialMotionY - mLastMotionY;
        // A downward drag makes deltaY negative, and min clamps any upward drag to zero. A 320px
        // drag with friction 1.6 gives scrollDistance -200 and absScrollDistance 200.
        final int scrollDistance = Math.round(Math.min(deltaY, 0) / FRICTION);
        final int absScrollDistance = -scrollDistance;

        if(absScrollDistance < mRefreshTransitionHeight) {
            mHeaderState = AHUIRefreshView.HeaderState.STATE_PULL_TO_REFRESH;
        }
        else {
            mHeaderState = AHUIRefreshView.HeaderState.STATE_RELEASE_TO_REFRESH;
        }

        // The flags are recomputed only when the two heights differ, as they do after a non-empty
        // URL widens the threshold; otherwise they keep the values set by clear().
        if (mCurrentRefreshTransitionHeight != mRefreshTransitionHeight) {
            flag_refresh_status = absScrollDistance > mCurrentRefreshTransitionHeight;
            flag_20DP_refresh = mHeaderState != AHUIRefreshView.HeaderState.STATE_RELEASE_TO_REFRESH && absScrollDistance > ScreenUtils.dpToPxInt(getContext(), 20);
        }

        //loading大图状态时下拉超过20dp的拉动状态如何显示
        if (flag_20DP_refresh) {
            // The cast guards against a header from another getRefreshHeaderView that lacks
            // onStateRefresh.
            if (mRefreshableHeader instanceof HeaderImageView) {
                ((HeaderImageView) mRefreshableHeader).onStateRefresh();
            }
        } else {
            mRefreshableHeader.onState(mHeaderState);
        }

        publishProgresToHeader(Math.abs(scrollDistance));

        scrollToY(scrollDistance);
    }

    @Override
    protected void setCurrentScrollY(int scrollY) {
        // Fires once per deep image pull: the show flag is cleared before the callback, so later
        // zero scroll values do not repeat it.
        if (scrollY == 0 && isShowNext()) {
            setShowHeaderImage(false);
            if (null != onHeaderImageListener) onHeaderImageListener.onNext(mCurrentUrl);
        }
    }


    private boolean isShowNext() {
        // All three must hold: startRefreshing set the show flag, the pull went deep, and the view
        // is in image mode.
        return isShowHeaderImage && flag_refresh_status && mCurrentRefreshTransitionHeight != mRefreshTransitionHeight;
    }

    private void setShowHeaderImage(boolean isShowHeaderImage) {
        this.isShowHeaderImage = isShowHeaderImage;
    }

    @Override
    protected void addLoadingFooterView(View vLoadMore) {
        getListView().addFooterView(vLoadMore);
    }

    /**
     * These methods forward to the wrapped ListView, so header and footer counts include views
     * added through them.
     */
    public void setAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return getListView().getAdapter();
    }

    public void addHeaderView(View headerView) {
        getListView().addHeaderView(headerView);
    }

    public void removeHeaderView(View headerView) {
        getListView().removeHeaderView(headerView);
    }

    public void addFooterView(View footerView) {
        getListView().addFooterView(footerView);
    }

    public void removeFooterView(View footerView) {
        getListView().removeFooterView(footerView);
    }

    public int getHeaderViewsCount() {
        return getListView().getHeaderViewsCount();
    }

    public int getFooterViewsCount() {
        return getListView().getFooterViewsCount();
    }

    public void setDivider(Drawable divider) {
        getListView().setDivider(divider);
    }

    public void setDividerHeight(int height) {
        getListView().setDividerHeight(height);
    }

    public void setSelection(int position) {
        getListView().setSelection(position);
    }

    public void setSelectionAfterHeaderView() {
        getListView().setSelectionAfterHeaderView();
    }

    public void setEmptyView(View emptyView) {
        getListView().setEmptyView(emptyView);
    }

    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        getListView().setHeaderDividersEnabled(headerDividersEnabled);
    }

    public void setFooterDividersEnabled(boolean footerDividersEnabled) {
        getListView().setFooterDividersEnabled(footerDividersEnabled);
    }

    /**
     * The listener receives mCurrentUrl after a deep pull has scrolled back to the top.
     */
    public void setOnHeaderImageListener(OnHeaderImageListener onHeaderImageListener) {
        this.onHeaderImageListener = onHeaderImageListener;
    }
}
