/*
 * Renders each item of a sectioned series list as a SaleBrandsItemView labelled with the
 * SeriesEntity's name.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.sale.ui.view.SaleBrandsItemView;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class SaleSeriesAdapter extends SimpleSectionAdapter {

	public SaleSeriesAdapter(Context context) {
		super(context);

	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		SaleBrandsItemView v = null;
		// getItem returns an Object, and this cast requires every item in the sections to be a
		// SeriesEntity.
		SeriesEntity brandsEntity = (SeriesEntity) getItem(section, position);

		if (convertView == null) {
			holder = new ViewHolder();
			v = new SaleBrandsItemView(context);
			holder.saleSeriesItemView = v;
		} else {
			// A convertView is reused only when it is a SaleBrandsItemView.
			if (convertView instanceof SaleBrandsItemView) {
				v = (SaleBrandsItemView) convertView;
			}
		}
		// setText runs on every bind, so a reused row shows the entity now at this section and
		// position.
		v.setText(brandsEntity.getName());
		return v;
	}

	static class ViewHolder {
		RelativeLayout saleSeriesItemView;
	}
}
