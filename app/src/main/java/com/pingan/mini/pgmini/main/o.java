package com.pingan.mini.pgmini.main;

import android.view.View;

/**
 * Back of the web page's title bar: back in the page's history, else the page closes.
 */
final class o implements View.OnClickListener {

    private final PAMiniaWebActivity activity;

    o(PAMiniaWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
