/*
 * Inflates a subclass's layout directly into this LinearLayout and then hands control to the
 * subclass to look up its child views. Each of the four constructors stores the context and runs
 * the same init step. Subclasses supply the layout resource and the view lookup. Both are called
 * from inside the superclass constructor, so Java runs any subclass field initializers only after
 * initView has returned.
 */
package com.calbedor.main.club.view.child;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseChildView extends LinearLayout {
    protected Context mContext;

    public BaseChildView(Context context) {
        super(context);
        init(context);
    }

    public BaseChildView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseChildView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseChildView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // With a non-null root, inflate attaches the layout's views under this view and returns
        // the root. So the view passed to initView is this view itself, and findViewById searches
        // its new children.
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), this);
        initView(view);
    }

    /**
     * Called once, from the constructor, after inflation; implementations cache child views here.
     */
    public abstract void initView(View view);

    /**
     * 得到layout的ID
     */
    public abstract int getLayoutResId();
}
