/*
 * A ListView whose divider, background and list selector are set from color and drawable resources
 * by onSkinChanged, which also runs once during construction. The adapter passed to setAdapter is
 * kept so that a later skin change can make it rebind its rows with notifyDataSetChanged.
 */
package com.calbedor.uikit.album.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.uikit.R;

/**
 * 支持换肤的ListView
 */
@SuppressLint("NewApi")
public class AHBaseListView extends ListView {
    private BaseAdapter adapter;

    public AHBaseListView(Context context) {
        super(context);
        init();
    }

    public AHBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // At construction no adapter has been set yet, so only the divider, background and
        // selector are applied here.
        onSkinChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must extend BaseAdapter, because this stored reference is what onSkinChanged
        // uses to call notifyDataSetChanged.
        this.adapter = (BaseAdapter) adapter;
    }

    public void onSkinChanged() {
        setDivider(new ColorDrawable(getResources().getColor(
                R.color.ahalbum_bgcolor04)));
        setDividerHeight(1);
        setBackgroundColor(getResources().getColor(
                R.color.ahalbum_bgcolor01));
        setSelector(getResources().getDrawable(R.drawable.ahalbum_bg_list_item));
        // The adapter is null until setAdapter has been called, so a skin change before that only
        // restyles the list itself.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
