package com.calbedor.mainlib.business.view.colorfilter.filter;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.calbedor.mainlib.business.view.colorfilter.AHFilterView;

/**
 * A filter's thumbnail in AHColorFilterView's list: the rounded image drawn through the filter's
 * colour matrix.
 */
public class FilterItemView extends AHFilterView {

    public FilterItemView(Context context) {
        super(context);
    }

    public FilterItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFloat(float[] floats) {
        setColorFilter(new ColorMatrixColorFilter(floats));
    }
}
