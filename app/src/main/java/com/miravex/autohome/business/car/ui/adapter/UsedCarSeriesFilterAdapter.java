/*
 * Binds used-car series listings into listview_sameprice_usedcar_item rows, the layout the
 * same-price adapter also uses. It adds a sale-state label and shortens long names. Views are
 * cached in a tagged holder, skin colours and the placeholder come from SkinsUtil, and each row is
 * returned through NightModeHelper.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.UsedCarSeriesEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class UsedCarSeriesFilterAdapter extends ArrayListAdapter<UsedCarSeriesEntity> {

	static class ViewHolder {
		RemoteImageView image;

		TextView specName;

		TextView sellType;

		TextView buyTime;

		TextView mileage;

		TextView price;

		TextView address;
		
		/**
		 * The sale-state label, shown only when getSaleStatus() is above 1.
		 */
		TextView saleStateTv;
	}

	public UsedCarSeriesFilterAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;
		UsedCarSeriesEntity series = mList.get(position);

		ViewHolder holder = null;
		if (view == null) {

			view = mContext.getLayoutInflater().inflate(R.layout.listview_sameprice_usedcar_item, null);
			holder = new ViewHolder();

			holder.image = (RemoteImageView) view.findViewById(R.id.usedcar_detail_series_image);
			holder.specName = (TextView) view.findViewById(R.id.usedcar_detail_samecar_name);
			holder.sellType = (TextView) view.findViewById(R.id.usedcar_detail_samecar_selltype);
			holder.buyTime = (TextView) view.findViewById(R.id.usedcar_detail_samecar_buytime_txt);
			holder.mileage = (TextView) view.findViewById(R.id.usedcar_detail_samecar_mileage_txt);
			holder.price = (TextView) view.findViewById(R.id.usedcar_detail_price_txt);
			holder.address = (TextView) view.findViewById(R.id.usedcar_detail_address_txt);
			holder.saleStateTv = (TextView) view.findViewById(R.id.usedcar_series_item_salestate_txt);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The placeholder is set before the URL so a recycled row's old drawable is replaced.
		holder.image.setImageDrawable(SkinsUtil.getDrawable(mContext, "logo_180_136"));
		holder.image.setImageUrl(series.getImgUrl());
		holder.price.setText(series.getPrice());
		holder.address.setText(series.getDealAddr());
		holder.mileage.setText(series.getMileage());
		holder.buyTime.setText(series.getBuyTime());
		holder.sellType.setText(series.getSource());
		holder.sellType.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
		String specName = getSpecName(series.getName());
		holder.specName.setText(specName);
		// A status of 2 or more shows the state name. Lower values hide the label, and hiding is
		// needed because a recycled row may still show it.
		if(series.getSaleStatus()>1) {
			holder.saleStateTv.setVisibility(View.VISIBLE);
			holder.saleStateTv.setText(series.getStateName());
		} else {
			holder.saleStateTv.setVisibility(View.GONE);
		}

		return NightModeHelper.getNightView(view, mContext);
	}

	/**
	 * A null or empty name becomes "". A name longer than 35 chars keeps its first 35 chars plus
	 * "...", so a 40-char name becomes 38 chars.
	 */
	private String getSpecName(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		if (name.length() > 35)
			name = name.substring(0, 35) + "...";
		return name;
	}
}
