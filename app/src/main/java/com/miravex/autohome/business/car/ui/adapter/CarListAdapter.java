/*
 * Binds brand entries from a sectioned list to rows with an icon and a name. Each entry is fetched
 * from SimpleSectionAdapter by section and position. Each bound row is passed through
 * NightModeHelper before it is returned.
 */
package com.miravex.autohome.business.car.ui.adapter;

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

public class CarListAdapter extends SimpleSectionAdapter {

	public CarListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// If the section or position is negative, no binding happens and convertView is returned
		// as given, which may be null.
		if(section >= 0 && position >= 0){
			QuickIndexBaseEntity brandsEntity = (QuickIndexBaseEntity) getItem(section, position);
			ViewHolder holder = null;
			if (row == null) {
				row = LayoutInflater.from(context).inflate(R.layout.adapter_car_chose, null);
				holder = new ViewHolder();
				holder.img = (RemoteImageView) row.findViewById(R.id.ivIcon);
				holder.name = (TextView) row.findViewById(R.id.tvName);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			// The skin placeholder is set on every bind, before the entity's icon URL is
			// requested.
			holder.img.setImageDrawable(SkinsUtil.getDrawable(context, "logo_80_80"));
			holder.img.setImageUrl(brandsEntity.getBaseIcon());
			holder.name.setText(brandsEntity.getBaseName());
			// The list receives whatever view getNightView returns, which is not necessarily the
			// view inflated above.
			row = NightModeHelper.getNightView(row, context);
		}
		return row;
	}

	static class ViewHolder {
		RemoteImageView img;
		TextView name;
	}

}
