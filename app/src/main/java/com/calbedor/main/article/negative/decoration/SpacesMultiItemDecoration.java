package com.calbedor.main.article.negative.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 反馈弹窗 3列
 */
public class SpacesMultiItemDecoration extends RecyclerView.ItemDecoration{
    private int space;

    public SpacesMultiItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Every item gets a left and bottom gap of space. The first column and the last row then
        // drop theirs, so gaps appear only between cells.
        outRect.left = space;
        outRect.bottom = space;

        if(parent.getChildLayoutPosition(view) %3 == 0) {
            outRect.left = 0;
        }

        // The last row loses the bottom gap; for example, with 9 items, positions 6 to
        // 8 get 0.
        if(parent.getChildLayoutPosition(view) >= (parent.getAdapter().getItemCount() - 1) / 3 * 3) {
            outRect.bottom = 0;
        }
    }
}
