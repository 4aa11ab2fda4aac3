/*
 * Shows one brand row for each QuickIndexBaseEntity in a sectioned list, with a logo loaded from
 * the item's icon URL and the brand name beside it. Rows are recycled through a view holder, and
 * night mode is applied before the row is returned.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class ClubBrandAdapter extends SimpleSectionAdapter {

	public ClubBrandAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		View view = convertView;
		QuickIndexBaseEntity brandsEntity = (QuickIndexBaseEntity) getItem(section, position);
		final ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.club_brand_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img = (RemoteImageView) view.findViewById(R.id.car_logo);
			viewHolder.name = (TextView) view.findViewById(R.id.brand_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// A recycled row still holds the previous brand's logo, so the skin placeholder is set
		// before any new URL is applied.
		viewHolder.img.setImageDrawable(SkinsUtil.getDrawable(context, "logo_80_80"));
		// 处理logo
		if (brandsEntity.getBaseIcon() == null || !brandsEntity.getBaseIcon().equals("")) {
			if (brandsEntity.getBaseIcon() == null) {
				viewHolder.img.setVisibility(View.GONE);
			} else {
				viewHolder.img.setVisibility(View.VISIBLE);
				viewHolder.img.setImageUrl(brandsEntity.getBaseIcon());
			}
		} else {
			viewHolder.img.setVisibility(View.GONE);
		}

		viewHolder.name.setText(brandsEntity.getBaseName());

		// 增加夜间模式
		view = NightModeHelper.getNightView(view, context);
		return view;
	}

	static class ViewHolder {
		RemoteImageView img;
		TextView name;
	}

}
