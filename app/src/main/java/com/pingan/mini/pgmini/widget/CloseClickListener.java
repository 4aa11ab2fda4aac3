package com.pingan.mini.pgmini.widget;

import android.app.Activity;
import android.view.View;

import com.pingan.mini.pgmini.main.BasePGActivity;
import com.pingan.mini.pgmini.main.MiniPage;

/**
 * "Close" of the more dialog: closes the mini-program.
 */
final class CloseClickListener implements View.OnClickListener {

    private final PAMiniMainTitleView view;
    private final MiniPage page;

    CloseClickListener(PAMiniMainTitleView view, MiniPage page) {
        this.view = view;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (view.moreDialog != null && view.moreDialog.isShowing()) {
            view.moreDialog.dismiss();
        }
        Activity activity = page.getContext();
        if (activity instanceof BasePGActivity) {
            ((BasePGActivity) activity).removePage(page);
        } else if (activity != null) {
            activity.finish();
        }
    }
}
