/*
 * Builds the rows of a multi-select brand list as AHSingleORMultipleView items labelled with each
 * entity's base name. It also copies each entity's checked flag into the PinnedHeaderListView
 * supplied through setListView.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;
import com.miravex.autohome.common.view.singleMultiple.AHSingleORMultipleView;

/**
 * 品牌多选列表适配器
 */
public class MultiBrandsAdapter extends SimpleSectionAdapter {
	private PinnedHeaderListView mListView;
	
	public MultiBrandsAdapter(Context context) {
		super(context);
	}

	/**
	 * Must be called before any row is built, because getItemViewForMulti calls setItemChecked on
	 * this list.
	 */
	public void setListView(PinnedHeaderListView listView) {
		mListView = listView;
	}

	@Override
	public View getItemViewForMulti(int section, int position, int pos,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		QuickIndexBaseEntity brandsEntity = (QuickIndexBaseEntity) getItem(section, position);
		RelativeLayout v = null;
		if (convertView == null) {
			holder = new ViewHolder();
			v = new AHSingleORMultipleView(context,true);
			holder.singleMultipleView = v;
		} else {
			v = (AHSingleORMultipleView) convertView;
		}
		((AHSingleORMultipleView) v).setText(brandsEntity.getBaseName());
		// pos, not the in-section position, is the index handed to the list. The checked state is
		// set on every bind, so a recycled row reflects the entity it now shows.
		mListView.setItemChecked(pos, brandsEntity.isChecked());
		return v;
	}

	static class ViewHolder {
		RelativeLayout singleMultipleView;
	}

}
