/*
 * Keeps a ListView styled with the current skin. Divider, background and selector are looked up by
 * resource name and applied when the view is built, each time it is attached, and on each skin
 * change callback. The view is registered with the application's skin observable only while it is
 * attached. It keeps its adapter so that restyling can refresh the rows.
 */
package com.calbedor.mainlib.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

@SuppressLint("NewApi")
public class AHBaseListView extends ListView implements ISkinUIObserver{
	/**
	 * Held so setStyle can ask the rows to rebind; it is still null while the constructors apply
	 * the first style.
	 */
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
	
	@SuppressLint("NewApi")
	private void init(){
		setStyle();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
		// Restyles on every attach because skin changes made while the view was detached are not
		// delivered to it.
		setStyle();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Callers must pass a BaseAdapter or null, since the value is cast before it is stored.
		this.adapter = (BaseAdapter) adapter;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onSkinChanged() {
		setStyle();
	}
	@SuppressLint("NewApi")
	private void setStyle(){
		setDivider(new ColorDrawable(ResUtil.getColor(getContext(), "ahlib_bgcolor04")));
		setDividerHeight(1);
		setBackgroundColor(ResUtil.getColor(getContext(), "ahlib_bgcolor01"));
		setSelector(ResUtil.getDrawable(getContext(), "ahlib_bg_list_item"));
		if(null != adapter){
			adapter.notifyDataSetChanged();
		}
	}
}
