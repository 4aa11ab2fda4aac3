/*
 * Holds a view together with the adapter position it belongs to. Reading the view passes it
 * through an overridable hook, so a subclass can substitute a wrapping view.
 */
package com.calbedor.picutrewatcher.view;

import android.view.View;

public class CustomItemView {
    private View mView;
    private int mItemPosition;

    public CustomItemView() {
    }

    public CustomItemView(View view, int itemPosition) {
        mView = view;
        mItemPosition = itemPosition;
    }

    public int getItemPosition() {
        return mItemPosition;
    }

    public void setItemPosition(int itemPosition) {
        mItemPosition = itemPosition;
    }

    /**
     * The default getExternalView returns its argument, so mView stays the same. An override that
     * returns a non-null view replaces mView for good, and later calls pass that replacement back
     * into the hook.
     */
    public View getView() {
        View externalView = getExternalView(mView);
        if (externalView != null) {
            mView = externalView;
        }
        return mView;
    }

    public void setView(View view) {
        mView = view;
    }

    /**
     * 获取外部的View,如果没有封装,直接返回当前View即可
     */
    public View getExternalView(View videoPlayerView) {
        return videoPlayerView;
    }
}
