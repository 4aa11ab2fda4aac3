/*
 * Renders each item of a sectioned brand list as a SaleBrandsItemView showing the
 * QuickIndexBaseEntity's base name.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miravex.autohome.business.sale.ui.view.SaleBrandsItemView;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class SaleBrandsAdapter extends SimpleSectionAdapter {

	public SaleBrandsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		QuickIndexBaseEntity brandsEntity = (QuickIndexBaseEntity) getItem(section, position);
		RelativeLayout v = null;
		if (convertView == null) {
			holder = new ViewHolder();
			v = new SaleBrandsItemView(context);
			holder.saleBrandsItemView = v;
		} else {
			// A recycled convertView is cast straight back to SaleBrandsItemView, so every row
			// this list recycles must have been created by this adapter.
			v = (SaleBrandsItemView) convertView;
		}
		((SaleBrandsItemView) v).setText(brandsEntity.getBaseName());
		return v;
	}

	static class ViewHolder {
		RelativeLayout saleBrandsItemView;
	}
}
