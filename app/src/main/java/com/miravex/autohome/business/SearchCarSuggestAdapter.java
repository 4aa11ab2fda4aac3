/*
 * Renders the SeriesEntity suggestion list as rows of the series_cellview layout, reusing rows
 * through a ViewHolder kept in each view's tag. Only the series name is written into a row; text
 * color and row background come from SkinsUtil each time a row is bound.
 */
package com.miravex.autohome.business;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class SearchCarSuggestAdapter extends ArrayListAdapter<SeriesEntity> {

	public String searcyKey = "";

	public SearchCarSuggestAdapter(Activity context) {
		super(context);
		this.mContext = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View row;
		row = convertView;

		// For a position at or past the list end, convertView is returned unchanged, which is null
		// when no row was recycled.
		if (position < mList.size()) {

			SeriesEntity seriesEntity = mList.get(position);
			ViewHolder holder;
			// A recycled row must carry the ViewHolder tag set below, or the cast in the else
			// branch fails.
			if (row == null) {
				LayoutInflater inflater = mContext.getLayoutInflater();
				convertView = inflater.inflate(R.layout.series_cellview, parent,
						false);
				holder = new ViewHolder();
				holder.matchKey = (TextView) convertView
						.findViewById(R.id.tv_match);
				holder.keyword = (TextView) convertView
						.findViewById(R.id.tv_keyword);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.keyword.setText(seriesEntity.getName());

			// Skin values are read on every bind, so reused rows show the skin that is current at
			// bind time.
			holder.keyword.setTextColor(SkinsUtil.getColor(mContext,
					"textcolor04"));
			
			convertView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			return convertView;
		} else {
			return convertView;
		}
	}

	static class ViewHolder {
		TextView matchKey;
		TextView keyword;
	}
}
