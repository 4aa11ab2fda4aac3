/*
 * Inflates the divider layout into itself and keeps a reference to its line view. No setters are
 * given, so the line's appearance comes from the layout resource alone.
 */
package com.calbedor.main.club.view.child;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.ahcardviewlib.R;

public class DividerLineView extends BaseChildView {

    private View mLineView;

    public DividerLineView(Context context) {
        super(context);
    }

    public DividerLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DividerLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View view) {
        // Runs during the base constructor; the passed view is this view with the divider layout
        // already attached.
        if(view != null){
            mLineView = view.findViewById(R.id.view_line);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cardlib_view_divider_view;
    }
}
