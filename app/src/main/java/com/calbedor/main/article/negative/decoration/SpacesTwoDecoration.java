package com.calbedor.main.article.negative.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 反馈弹窗 2列
 */
public class SpacesTwoDecoration extends RecyclerView.ItemDecoration{
        private int space;

        public SpacesTwoDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Every item gets a left and bottom gap of space. Even positions form the first column
            // and drop the left gap, so only the second column is indented.
            outRect.left = space;
            outRect.bottom = space;

            if(parent.getChildLayoutPosition(view) %2 == 0) {
                outRect.left = 0;
            }

            // Positions in the last row lose the bottom gap; for example, with 6 items, positions 4
            // and 5 get 0.
            if(parent.getChildLayoutPosition(view) / 2 == (parent.getAdapter().getItemCount() - 1) / 2) {
                outRect.bottom = 0;
            }
        }
}
