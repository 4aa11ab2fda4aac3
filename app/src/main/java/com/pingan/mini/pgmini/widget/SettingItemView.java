/*
 * Renders one settings row inflated into this LinearLayout: a title, an optional right-hand tip
 * text and a SlideSwitcher. The setters only forward to the bound child views. Slide events go to
 * a SwitcherSlideListener that receives this row.
 */
package com.pingan.mini.pgmini.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.mini.pgmini.R;

public class SettingItemView extends LinearLayout {

    private TextView titleView;

    private TextView rightTipsView;

    private SlideSwitcher switcher;

    /**
     * Package-visible and null until setItemViewListener is called; nothing in this class checks
     * it for null.
     */
    ItemViewListener itemViewListener;


    public interface ItemViewListener {
        void onSwitcherChanged(View view, boolean open);
    }

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this view as root and attached, so bindViews can find the children
        // straight away.
        LayoutInflater.from(context).inflate(R.layout.__pamina_mina_setting_item, this);
        bindViews();
    }

    private void bindViews() {
        titleView = findViewById(R.id.__pamina_mina_setting_item_title);
        rightTipsView = findViewById(R.id.__pamina_mina_setting_item_righttips);
        switcher = findViewById(R.id.__pamina_mina_setting_item_switch);
        // Every constructor path reaches this point, so each row has its switcher listener before
        // any setter is called.
        switcher.setSlideListener(new SwitcherSlideListener(this));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setRightTipsVisibility(int visibility) {
        rightTipsView.setVisibility(visibility);
    }

    public void setRightTips(int tipsRes) {
        rightTipsView.setText(tipsRes);
    }

    public void setSwitcherStatus(boolean open) {
        switcher.setOpen(open);
    }

    public void setSwitcherVisibility(int visibility) {
        switcher.setVisibility(visibility);
    }

    public void setItemViewListener(ItemViewListener listener) {
        this.itemViewListener = listener;
    }
}
