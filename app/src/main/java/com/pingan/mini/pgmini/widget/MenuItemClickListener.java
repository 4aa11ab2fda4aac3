package com.pingan.mini.pgmini.widget;

import android.view.View;
import android.widget.Button;

import com.pingan.mini.base.model.MinaInfo;

/**
 * Binds one menu of the title bar: its text and icon, and its click.
 */
final class MenuItemClickListener implements PAMiniNavigationBar.NavMenuItemViewBinder<MinaInfo.Menu> {

    private final PAMiniMainTitleView view;

    MenuItemClickListener(PAMiniMainTitleView view) {
        this.view = view;
    }

    @Override
    public void bind(Button btn, final MinaInfo.Menu menu) {
        btn.setText(menu.text);
        view.loadMenuIcon(menu.icon, btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.handleMenuClick(menu);
            }
        });
    }
}
