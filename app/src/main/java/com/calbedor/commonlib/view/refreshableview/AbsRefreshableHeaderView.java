/*
 * Abstract base for refresh headers that adds nothing to AHUIRefreshHeaderView except its three
 * standard view constructors, so subclasses can be inflated from XML or built in code.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.uikit.refresh.base.AHUIRefreshHeaderView;

public abstract class AbsRefreshableHeaderView extends AHUIRefreshHeaderView {
    public AbsRefreshableHeaderView(Context context) {
        super(context);
    }

    public AbsRefreshableHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsRefreshableHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
