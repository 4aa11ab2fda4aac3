/*
 * A GridView that measures itself at the full height of all its rows rather than scrolling inside
 * its own bounds. The constructor used for inflation from XML also makes the item selector
 * transparent.
 */
package com.calbedor.mainlib.business.ui.selectimg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.calbedor.hotfixhack.Hack;

/**
 * 按内容展开高度的GridView
 */
public class CommonGridView extends GridView {
    public CommonGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // keeps a reference to Hack
        Class<Hack> hackClass = Hack.class;
    }

    public CommonGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Class<Hack> hackClass = Hack.class;
    }

    public CommonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor clears the selector; the other constructors keep the
        // default press highlight.
        setSelector(new ColorDrawable(Color.TRANSPARENT));//去除item点击变色
        Class<Hack> hackClass = Hack.class;
    }

    public CommonGridView(Context context) {
        super(context);
        Class<Hack> hackClass = Hack.class;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits of a MeasureSpec. With
        // AT_MOST, the grid may take as much height as its rows need, so every item is laid out
        // and none are cut off.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
