package com.calbedor.common.player.widget.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A single row of items that follows the focus: the focused child is the selected one, and
 * selecting a position scrolls to it and focuses it.
 */
public class HorizontalGridView extends RecyclerView {

    private int mHorizontalSpacing;
    private int mRowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mNumRows = 1;
    private int mGravity = Gravity.TOP;
    private int mFocusScrollStrategy;
    private int mSelectedPosition = NO_POSITION;
    private OnChildViewHolderSelectedListener mSelectedListener;

    public HorizontalGridView(Context context) {
        this(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = mHorizontalSpacing;
                }
            }
        });
    }

    public void setHorizontalSpacing(int spacing) {
        mHorizontalSpacing = spacing;
        invalidateItemDecorations();
    }

    /**
     * Only one row is laid out; the number is kept for the callers.
     */
    public void setNumRows(int numRows) {
        mNumRows = numRows;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        requestLayout();
    }

    public void setFocusScrollStrategy(int strategy) {
        mFocusScrollStrategy = strategy;
    }

    public void setRowHeight(int height) {
        mRowHeight = height;
        requestLayout();
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        mSelectedListener = listener;
    }

    public void setSelectedPosition(final int position) {
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                ViewHolder holder = findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        });
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp != null && mRowHeight != ViewGroup.LayoutParams.WRAP_CONTENT && lp.height != mRowHeight) {
            lp.height = mRowHeight;
            child.setLayoutParams(lp);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int free = getHeight() - getPaddingTop() - getPaddingBottom() - child.getHeight();
            int offset = vertical == Gravity.CENTER_VERTICAL ? free / 2 : vertical == Gravity.BOTTOM ? free : 0;
            child.setTranslationY(Math.max(0, offset));
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        ViewHolder holder = getChildViewHolder(child);
        int position = holder.getAdapterPosition();
        if (position != NO_POSITION && position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mSelectedListener != null) {
                mSelectedListener.onChildViewHolderSelected(this, holder, position, 0);
            }
        }
    }
}
