/*
 * A vertical, centred tab cell holding an icon and a label, styled from a TabInfo. The caller sets
 * the info, calls setTop to choose the larger text-only layout or the smaller layout with an icon,
 * and calls setSelected to apply either the selected or the normal colour and icon. Icon paths
 * from the info are resolved against a base path fetched once at construction.
 */
package com.pingan.mini.pgmini.page.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.mini.core.path.PathProvider;
import com.pingan.mini.image.loader.PicLoaderHolder;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.model.TabInfo;
import com.pingan.mini.pgmini.utils.ColorUtil;

public class TabItemView extends LinearLayout {
    private TextView nameView;
    private ImageView iconView;
    private TabInfo info;
    private String basePath;

    public TabItemView(Context context, PathProvider pathProvider) {
        super(context);
        initView(context);
        // The base path is read once here and stored, so later changes in the provider do not
        // reach this view.
        basePath = pathProvider.getBasePath(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.pamini_tab_item, this);
        iconView = findViewById(R.id.pamini_item_icon);
        nameView = findViewById(R.id.pamini_item_name);
    }

    public TabInfo getInfo() {
        return info;
    }

    public String getPagePath() {
        if (info != null) {
            return info.pagePath;
        }
        // Returns an empty string rather than null when no info has been set.
        return "";
    }

    public void setInfo(TabInfo info) {
        this.info = info;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Without info there is nothing to style, so only the base selected state is updated.
        if (info == null) {
            return;
        }
        String textColor;
        String iconPath;
        if (selected) {
            textColor = info.selectedTextColor;
            iconPath = info.selectedIconPath;
        } else {
            textColor = info.textColor;
            iconPath = info.iconPath;
        }
        int color = ColorUtil.parseColor(textColor);
        nameView.setTextColor(color);
        nameView.setText(info.text);
        // Paths are joined by plain concatenation with no separator added, e.g. base "/a/" and
        // icon "b.png" give "/a/b.png".
        iconPath = basePath + iconPath;
        // The icon is loaded only while visible, so after setTop(true) hides it no image is
        // fetched.
        if (iconView.getVisibility() == View.VISIBLE) {
            PicLoaderHolder.loadImage(getContext(), iconPath, iconView);
        }
    }

    public void setTop(boolean isTop) {
        int padding;
        int textSize;
        // Top bars use the larger padding and text size and hide the icon; bottom bars use the
        // smaller sizes and show it.
        if (isTop) {
            padding = getResources().getDimensionPixelSize(R.dimen.pamini_tab_bar_padding_l);
            textSize = getResources().getDimensionPixelSize(R.dimen.pamini_tab_bar_text_size_l);
            iconView.setVisibility(GONE);
        } else {
            padding = getResources().getDimensionPixelSize(R.dimen.pamini_tab_bar_padding_s);
            textSize = getResources().getDimensionPixelSize(R.dimen.pamini_tab_bar_text_size_s);
            iconView.setVisibility(VISIBLE);
        }

        setPadding(0, padding, 0, padding);
        // The dimension is already in pixels, so the size is set in px to avoid scaling it again.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
