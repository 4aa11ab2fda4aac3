package com.pingan.mini.pgmini.widget;

import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.image.loader.PicLoaderHolder;

import java.util.List;

/**
 * The menus of the more dialog: each with its text and icon.
 */
final class MinaMenuAdapter extends PAMiniMainTitleMoreDialog.MenuAdapter<MinaInfo.Menu> {

    MinaMenuAdapter(List<MinaInfo.Menu> data) {
        super(data);
    }

    @Override
    protected void setupMenuItem(int position, MinaInfo.Menu item, ImageView icon, TextView label) {
        label.setText(item.text);
        PicLoaderHolder.loadImage(icon.getContext(), item.icon, icon);
    }
}
