package com.pingan.mini.pgmini.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * The more dialog in the GJG host's style: it rises from the bottom of the screen.
 */
public class GjgMoreDialog extends PAMiniMainTitleMoreDialog {

    public GjgMoreDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
