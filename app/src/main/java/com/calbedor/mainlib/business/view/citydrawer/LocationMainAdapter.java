/*
 * Renders the rows of a sectioned list of QuickIndexBaseEntity items as text rows showing each
 * base name. The base adapter maps a section and position to an item. getItemView inflates the row
 * layout once and keeps a ViewHolder as the view's tag, so reused rows skip the findViewById
 * lookup.
 */
package com.calbedor.mainlib.business.view.citydrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.headerlistview.DefaultSectionSimpleSectionAdapter;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;

public class LocationMainAdapter extends DefaultSectionSimpleSectionAdapter<QuickIndexBaseEntity> {

	public LocationMainAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parentView) {
		View v = convertView;
		final QuickIndexBaseEntity entity = (QuickIndexBaseEntity) getItem(section, position);
		ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_location_main_row, null);

			holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.ahlib_location_main_row_title);

			v.setTag(holder);
		} else {

			// A reused row must be one inflated here, since its tag is cast to ViewHolder.
			holder = (ViewHolder) v.getTag();
		}

		holder.name.setText(entity.getBaseName());
		holder.name.setTextColor(ResUtil.getColor(getContext(),"ahlib_textcolor04"));
		v.setBackgroundDrawable(ResUtil.getDrawable(getContext(), "ahlib_bg_list_item"));
		return v;

	}

	static class ViewHolder {
		TextView name;
	}
}
