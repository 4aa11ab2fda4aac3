/*
 * ListView that restyles itself from the current skin: divider, background and selector are
 * applied at construction and on each attach. While attached it is registered with the
 * application's skin observable, which calls onSkinChanged.
 */
package com.miravex.autohome.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;

@SuppressLint("NewApi")
public class AHBaseListView extends ListView implements ISkinUIObserver{
	private BaseAdapter adapter;
	public AHBaseListView(Context context) {
		super(context);
		 init();
	}
	public AHBaseListView(Context context, AttributeSet attrs){
		super(context, attrs);
		 init();
	}
	public AHBaseListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		onSkinChanged();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and unregistered on detach, so detached lists stay off the shared
		// observable.
		MyApplication.getInstance().getAtSkinObserable().registered(this);
		onSkinChanged();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MyApplication.getInstance().getAtSkinObserable().unregistered(this);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter that is not a BaseAdapter throws ClassCastException here; null passes the
		// cast.
		this.adapter = (BaseAdapter) adapter;
	}

	@Override
	public void onSkinChanged() {
		setDivider(new ColorDrawable(SkinsUtil.getColor(getContext(), "bgcolor04")));
		setDividerHeight(1);
		setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
		setSelector(SkinsUtil.getDrawable(getContext(), "bg_list_item"));
		// Redraws the rows so they pick up the new skin.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
}
