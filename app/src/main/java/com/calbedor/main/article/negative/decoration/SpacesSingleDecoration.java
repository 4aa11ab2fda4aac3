/*
 * Puts a gap of space pixels above every item in a single-column list except the first, so gaps
 * appear only between rows.
 */
package com.calbedor.main.article.negative.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 反馈弹窗 一列
 */
public class SpacesSingleDecoration extends RecyclerView.ItemDecoration{

    private int space;

    public SpacesSingleDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {


        outRect.top = space;

        // Position 0 gets no top offset, so three items show exactly two gaps.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = 0;
        }
    }
}
