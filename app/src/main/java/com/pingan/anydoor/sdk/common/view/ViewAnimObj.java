package com.pingan.anydoor.sdk.common.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The width of a view as a property an animator can set ("width").
 */
public class ViewAnimObj {

    private final View view;

    public ViewAnimObj(View view) {
        this.view = view;
    }

    public int getWidth() {
        return view.getLayoutParams() == null ? view.getWidth() : view.getLayoutParams().width;
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        view.setLayoutParams(params);
    }
}
