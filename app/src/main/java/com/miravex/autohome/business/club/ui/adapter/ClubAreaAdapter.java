/*
 * Binds QuickIndexBaseEntity items from a sectioned list to plain text rows, one per item. It uses
 * the club list row layout and applies night mode to each row.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class ClubAreaAdapter extends SimpleSectionAdapter {

	public ClubAreaAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// getItem(section, position) returns an untyped object, and the cast assumes every item in
		// every section is a QuickIndexBaseEntity.
		QuickIndexBaseEntity item = (QuickIndexBaseEntity) getItem(section, position);
		final ViewHolder viewHolder;
		if (view == null) {
			// The cast holds because the constructor only accepts an Activity.
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.club_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.clubName = (TextView) view.findViewById(R.id.club_click_clubname);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.clubName.setText(item.getBaseName());
		// 增加夜间模式
		view = NightModeHelper.getNightView(view, context);
		return view;
	}

	static class ViewHolder {
		TextView clubName;
	}

}
