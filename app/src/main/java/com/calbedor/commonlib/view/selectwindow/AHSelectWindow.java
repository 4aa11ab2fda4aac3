package com.calbedor.commonlib.view.selectwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.AHCompatPopupWindow;

/**
 * 下拉选择窗口：a popup that drops down from its anchor over the rest of the page, which it dims.
 * A subclass builds rootContentLayout (holding contentLayout), sets it as the content view and
 * then calls init.
 */
public abstract class AHSelectWindow extends AHCompatPopupWindow {

    protected Context context;
    protected Activity parentActivity;
    protected View anchorView;
    protected View rootContentLayout;
    protected LinearLayout contentLayout;

    public AHSelectWindow(Context context) {
        super(context);
        this.context = context;
    }

    protected void init() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void show() {
        show(0, 0);
    }

    /**
     * Nothing is shown without an anchor, while the page is finishing, or when already shown.
     */
    public void show(int xoffset, int yoffset) {
        if (anchorView == null || isShowing()) {
            return;
        }
        if (parentActivity != null && parentActivity.isFinishing()) {
            return;
        }
        showAsDropDown(anchorView, xoffset, yoffset);
    }
}
