/*
 * Renders each ClubEntity in the adapter's list as a single text row showing its forum name.
 * Recycled rows are reused through a view holder kept in the row's tag, and every row passes
 * through NightModeHelper before it is returned.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class ClubAdapter extends ArrayListAdapter<ClubEntity> {

	public ClubAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The entity is read from mList before the recycle check, so position must lie within
		// mList.
		ClubEntity item = mList.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			view = mContext.getLayoutInflater().inflate(
					R.layout.club_list_item, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.clubName = (TextView) view
					.findViewById(R.id.club_click_clubname);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.clubName.setText(item.getBbsName());
		// The color is a skin state list rather than a single color, so it is set again on every
		// bind to follow the current skin.
		viewHolder.clubName.setTextColor(SkinsUtil.getColorStateList(mContext,
				"dir_primarybar_txt"));

		// 增加夜间模式
		view = NightModeHelper.getNightView(view, mContext);
		return view;
	}

	static class ViewHolder {
		TextView clubName;
	}
}
