/*
 * Binds the name, description and price of the SpecEntity at a (section, position) pair into a
 * list_item_spec_filter row, reusing the row's views through a tagged holder. It returns the row
 * passed through NightModeHelper.getNightView.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class SpecFilterAdapter extends SimpleSectionAdapter {

	static class ViewHolder {
		TextView title;
		TextView subTitle;
		TextView price;
	}

	public SpecFilterAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getItemView(int section, int position, View v, ViewGroup parent) {
		View view = v;
		// The cast assumes every item in the section data is a SpecEntity.
		SpecEntity spec = (SpecEntity) getItem(section,
				position);

		ViewHolder holder = null;
		if (view == null) {

			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.list_item_spec_filter, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.specName);
			holder.subTitle = (TextView) view.findViewById(R.id.specEngine);
			holder.price = (TextView) view.findViewById(R.id.specPrice);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.price.setText(spec.getPrice());
		holder.subTitle.setText(spec.getDescription());
		holder.title.setText(spec.getName());

		// NightModeHelper gets every bound row before it is returned.
		return NightModeHelper.getNightView(view, context);
	}

}
