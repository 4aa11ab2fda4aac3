package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.common.util.SkinsUtil;

/**
 * A row of tabs, one per cell {title, code}; cells with an empty title are left out. The first tab
 * starts selected, and a tap selects its tab and tells the listener its index and cell.
 */
public class AHTabBar extends LinearLayout {

    public interface OnBarItemClickListener {
        void onItemClick(View view, int index, String[] cell);
    }

    private OnBarItemClickListener mListener;
    private boolean mExistData;

    public AHTabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AHTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(OnBarItemClickListener listener) {
        mListener = listener;
    }

    public boolean isExistData() {
        return mExistData;
    }

    public void setList(String[][] cells) {
        removeAllViews();
        mExistData = false;
        if (cells == null) {
            return;
        }
        for (int i = 0; i < cells.length; i++) {
            final String[] cell = cells[i];
            if (cell == null || cell.length == 0 || cell[0] == null || cell[0].length() == 0) {
                continue;
            }
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(cell[0]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(v);
                    if (mListener != null) {
                        mListener.onItemClick(v, index, cell);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mExistData = true;
        }
        if (getChildCount() > 0) {
            select(getChildAt(0));
        }
    }

    private void select(View selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(tab == selected);
            tab.setTextColor(SkinsUtil.getColor(getContext(), tab == selected ? "textcolor06" : "textcolor03"));
        }
    }
}
