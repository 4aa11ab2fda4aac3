package com.pingan.anydoor.hybird.activity.view.title;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-screen popup of the title bar, built on one content view.
 */
public class TitlePopupBase extends PopupWindow {

    protected View contentView;

    public TitlePopupBase(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.contentView = contentView;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    protected View findView(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }
}
