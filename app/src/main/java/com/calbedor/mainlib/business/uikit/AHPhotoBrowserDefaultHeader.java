/*
 * Builds the top bar of a picture browser by inflating its layout without a parent and exposing
 * the root view and the close button, whose click listener the caller sets.
 */
package com.calbedor.mainlib.business.uikit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.calbedor.mainlib.R;

/**
 * @Description 图片浏览Activity默认的头部View
 */
public class AHPhotoBrowserDefaultHeader {

    private static final String TAG = "AHPhotoBrowserDefaultHeader";
    private Context mContext;
    private View mHeaderView;

    private final View mCloseView;

    public AHPhotoBrowserDefaultHeader(Context context) {
        mContext = context;
        mHeaderView = View.inflate(mContext, R.layout.layout_picture_browser_default_header, null);
        mCloseView = mHeaderView.findViewById(R.id.picture_browser_close);
    }

    public View getDefaultHeader() {
        return mHeaderView;
    }

    public View getCloseView() {
        return mCloseView;
    }

    /**
     * Passing null removes any earlier listener.
     */
    public void setCloseListener(@Nullable View.OnClickListener listener) {
        mCloseView.setOnClickListener(listener);
    }
}
