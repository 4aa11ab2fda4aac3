package com.pingan.mini.pgmini.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * A dialog that shows a LoadingIndicator, with a text above it.
 */
public class LoadingDialog extends Dialog {

    private final LoadingIndicator indicator;

    public LoadingDialog(Context context) {
        super(context);
        indicator = new LoadingIndicator(context);
        setContentView(indicator);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setText(String text) {
        indicator.setTitle(text);
    }
}
