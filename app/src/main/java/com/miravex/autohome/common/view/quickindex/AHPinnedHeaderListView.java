package com.miravex.autohome.common.view.quickindex;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.miravex.autohome.common.view.PinnedHeaderListView;
import com.miravex.autohome.common.view.RemoteImageView;

/**
 * The list of AHViewWithQuickIndex: a pinned-header list that moves its header as it scrolls, can
 * hide the header, and can carry a picture header (an image with views added under it) as its
 * first row.
 */
public class AHPinnedHeaderListView extends PinnedHeaderListView implements AbsListView.OnScrollListener {

    private View mPinnedHeader;
    private boolean mShowHeaderView = true;
    private boolean mPicHeader;
    private LinearLayout mPicHeaderLayout;
    private RemoteImageView mHeaderImage;
    private AbsListView.OnScrollListener mOuterScrollListener;

    public AHPinnedHeaderListView(Context context) {
        super(context);
        init();
    }

    public AHPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOuterScrollListener = listener;
    }

    @Override
    public void setPinnedHeaderView(View view) {
        mPinnedHeader = view;
        super.setPinnedHeaderView(mShowHeaderView ? view : null);
    }

    /**
     * Whether the pinned header is shown while the list scrolls.
     */
    public void setShowHeaderView(boolean isShowHeaderView) {
        mShowHeaderView = isShowHeaderView;
        super.setPinnedHeaderView(isShowHeaderView ? mPinnedHeader : null);
        invalidate();
    }

    /**
     * Turns on the picture header: an image row above the list's own rows. The adapter must then
     * count one header row (PinnedMainAdapter.setIsHaveHeader(true)).
     */
    public void setPicHeader(boolean picHeader) {
        if (picHeader == mPicHeader) {
            return;
        }
        mPicHeader = picHeader;
        if (picHeader) {
            mPicHeaderLayout = new LinearLayout(getContext());
            mPicHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderImage = new RemoteImageView(getContext());
            mHeaderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mHeaderImage.setAdjustViewBounds(true);
            mHeaderImage.setVisibility(View.GONE);
            mPicHeaderLayout.addView(mHeaderImage, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addHeaderView(mPicHeaderLayout, null, false);
        } else if (mPicHeaderLayout != null) {
            removeHeaderView(mPicHeaderLayout);
            mPicHeaderLayout = null;
            mHeaderImage = null;
        }
    }

    public void setHeaderImageUrl(String url) {
        if (mHeaderImage != null && !TextUtils.isEmpty(url)) {
            mHeaderImage.setVisibility(View.VISIBLE);
            mHeaderImage.setImageUrl(url);
        }
    }

    public void setHeaderImageResource(int resId) {
        if (mHeaderImage != null) {
            mHeaderImage.setVisibility(View.VISIBLE);
            mHeaderImage.setImageResource(resId);
        }
    }

    public void setHeaderImgClickListener(View.OnClickListener listener) {
        if (mHeaderImage != null) {
            mHeaderImage.setOnClickListener(listener);
        }
    }

    /**
     * Adds a view under the picture header's image; does nothing unless setPicHeader(true) ran.
     */
    public void addContentView(View view) {
        if (mPicHeaderLayout != null && view != null) {
            mPicHeaderLayout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Sets the list's background from a colour string such as "#ffffff"; a bad string is ignored.
     */
    public void setListViewBackColor(String color) {
        try {
            setBackgroundColor(Color.parseColor(color));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListAdapter adapter = getAdapterForScroll();
        if (adapter instanceof AbsListView.OnScrollListener) {
            ((AbsListView.OnScrollListener) adapter).onScrollStateChanged(view, scrollState);
        }
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        ListAdapter adapter = getAdapterForScroll();
        if (adapter instanceof AbsListView.OnScrollListener) {
            ((AbsListView.OnScrollListener) adapter).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private ListAdapter getAdapterForScroll() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
}
