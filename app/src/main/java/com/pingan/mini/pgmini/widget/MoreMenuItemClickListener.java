package com.pingan.mini.pgmini.widget;

import android.view.View;
import android.widget.AdapterView;

import com.pingan.mini.base.model.MinaInfo;

/**
 * A menu chosen in the more dialog: the dialog closes and the menu runs.
 */
final class MoreMenuItemClickListener implements AdapterView.OnItemClickListener {

    private final PAMiniMainTitleView view;

    MoreMenuItemClickListener(PAMiniMainTitleView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        if (view.moreDialog != null) {
            view.moreDialog.dismiss();
        }
        Object menu = parent.getAdapter().getItem(position);
        if (menu instanceof MinaInfo.Menu) {
            view.handleMenuClick((MinaInfo.Menu) menu);
        }
    }
}
