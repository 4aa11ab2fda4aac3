/*
 * Binds one listing per row of listview_sameprice_usedcar_item: image URL, name, source, buy time,
 * mileage, price and address. The row's views are cached in a tagged holder. The source label's
 * background and the placeholder image come from SkinsUtil, and the row is returned through
 * NightModeHelper.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.UsedCarDetailSamePriceCarEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class UsedCarDetailListViewAdapter extends ArrayListAdapter<UsedCarDetailSamePriceCarEntity> {

	static class ViewHolder {
		RemoteImageView image;

		TextView specName;

		TextView sellType;

		TextView buyTime;

		TextView mileage;

		TextView price;

		TextView address;
	}

	public UsedCarDetailListViewAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;
		UsedCarDetailSamePriceCarEntity series = mList.get(position);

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

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The image is reset to the skin placeholder on each bind before the row's URL is set, so
		// a recycled row does not keep the old drawable.
		holder.image.setImageDrawable(SkinsUtil.getDrawable(mContext, "logo_180_136"));
		holder.image.setImageUrl(series.getImgUrl());
		holder.price.setText(series.getPrice());
		holder.address.setText(series.getDealAddr());
		holder.mileage.setText(series.getMileage());
		holder.buyTime.setText(series.getBuyTime());
		holder.sellType.setText(series.getSource());
		// The background is set again on every bind so a skin change reaches recycled rows.
		holder.sellType.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
		holder.specName.setText(series.getName());

		return NightModeHelper.getNightView(view, mContext);
	}
}
