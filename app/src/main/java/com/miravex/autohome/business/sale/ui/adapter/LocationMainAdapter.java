/*
 * Renders each item of a sectioned list as a single text row showing the QuickIndexBaseEntity's
 * base name, reusing the row's ViewHolder when the list recycles it.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class LocationMainAdapter extends SimpleSectionAdapter {

	public LocationMainAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int section, final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		View row = convertView;
		// getItem returns an Object, so this cast requires every item in every section to be a
		// QuickIndexBaseEntity.
		QuickIndexBaseEntity brandsEntity = (QuickIndexBaseEntity) getItem(section, position);
		if (row == null) {
			row = LayoutInflater.from(context).inflate(
					R.layout.list_item_single_sey, null);
			holder = new ViewHolder();

			holder.name = (TextView) row.findViewById(2131363281);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		holder.name.setText(brandsEntity.getBaseName());
		// The row is passed through NightModeHelper.getNightView with the context, and that result
		// is what the list receives.
		return NightModeHelper.getNightView(row,context);
	}

	static class ViewHolder {
		TextView name;
	}
}
