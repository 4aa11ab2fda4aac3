/*
 * Shows one rating row: a label, a five-star picker and a text field whose area appears or hides
 * with the star count. The layout is inflated into this view, and skin colours are applied at
 * start and again on onSkinChanged. Rating and text are read back through getPingFenValue and
 * getContent.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;

public class KoubeiCarPingfenView extends LinearLayout {
    private KoubeiStarsLayout slpingfen;

    public KoubeiCarPingfenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KoubeiCarPingfenView(Context context) {
        super(context);
        init();
    }

    private TextView tvlab;
    private TextView tvcontent;
    private View contentlayout;
    private View line;

    private void init() {
        // The layout is inflated with this view as its parent, so the findViewById calls below
        // search this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.car_koubei_pingfen_layout, this);
        slpingfen = (KoubeiStarsLayout) findViewById(R.id.ksl_koubei_carpingfen_layout_star);
        tvlab = (TextView) findViewById(R.id.tv_koubei_carpingfen_layout_lab);
        tvcontent = (TextView) findViewById(R.id.et_koubei_carpingfen_layout_content);
        contentlayout = findViewById(R.id.ll_koubei_carpingfen_layout_layout);
        line = findViewById(R.id.v_koubei_line3);
        // The picker fires this on every setChecked call, whether it comes from a tap or from
        // setPinFenValue; a count of 0 hides the text area and any other count shows it.
        slpingfen.setCheckedListener(new KoubeiStarsLayout.CheckedListener() {

            @Override
            public void onChecked(int number) {
                contentlayout.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
            }
        });
        // The text area starts visible before any star has been chosen.
        contentlayout.setVisibility(View.VISIBLE);
        changeUIMode();
    }

    public void onSkinChanged() {
        changeUIMode();
    }

    private void changeUIMode() {
        tvlab.setTextColor(SkinsUtil.getColor(getContext(), "textcolor04"));
        tvcontent.setTextColor(SkinsUtil.getColor(getContext(), "textcolor03"));
        tvcontent.setHintTextColor(SkinsUtil.getColor(getContext(), "textcolor05"));
        line.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor33"));
        tvcontent.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
    }

    public TextView getContentEditText() {
        return tvcontent;
    }

    public void setLab(String labname, String hint) {
        tvlab.setText(labname);
        tvcontent.setHint(hint);
    }

    /**
     * This goes through the star picker's listener, so it also updates the visibility of the text
     * area.
     */
    public void setPinFenValue(int value) {
        slpingfen.setCounts(value);
    }

    /**
     * Returns the last count that was set, which is 0 before any tap or setPinFenValue call.
     */
    public int getPingFenValue() {
        return slpingfen.getCheckedCount();
    }

    public String getContent() {
        return tvcontent.getText().toString();
    }

    public void setContent(String content) {
        // Null or empty content leaves the existing text as it is rather than clearing it.
        if (!TextUtils.isEmpty(content)) {
            tvcontent.setText(content);
            contentlayout.setVisibility(View.VISIBLE);
        } else {
            contentlayout.setVisibility(View.VISIBLE);
        }
    }

    public void setLineGone() {
        line.setVisibility(View.GONE);
    }
}
