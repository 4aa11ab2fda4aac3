/*
 * Binds SeriesEntity rows into list items showing an image, name, price range and model count.
 * getView reuses rows through a ViewHolder and reapplies skin colours and drawables on each bind.
 * It then passes the finished view through NightModeHelper.getNightView before returning it.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

/**
 * 车系列表筛选 车系适配器
 * 
 */
public class SeriesFilterAdapter extends ArrayListAdapter<SeriesEntity> {

	public SeriesFilterAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		SeriesEntity series = mList.get(position);

		if (null == convertView) {
			LayoutInflater inflator = mContext.getLayoutInflater();
			view = inflator.inflate(R.layout.series_item, null);
			holder = new ViewHolder();
			holder.image = (RemoteImageView) view
					.findViewById(R.id.series_item_image);
			holder.title = (TextView) view.findViewById(R.id.series_item_title);
			holder.price = (TextView) view.findViewById(R.id.series_item_price);
			holder.number = (TextView) view
					.findViewById(R.id.series_item_number);
			holder.rowImageView = (ImageView) view
					.findViewById(R.id.series_item_rowimage);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The skin placeholder is set first and the series' image URL is handed to RemoteImageView
		// after it, so a reused row does not start from its previous drawable.
		holder.image.setImageDrawable(SkinsUtil.getDrawable(mContext,
				"logo_180_136"));
		holder.image.setImageUrl(series.getImgUrl());
		holder.price.setText(series.getPricebetween());
		holder.price.setTextColor(SkinsUtil.getColor(mContext, "textcolor07"));
		holder.title.setText(series.getName());
		holder.title.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
		holder.number.setVisibility(View.VISIBLE);
		// The count is followed by 款车型, so a count of 12 shows "12款车型".
		holder.number.setText(new StringBuilder(String.valueOf(series
				.getCount())).append("款车型").toString());

		holder.number.setTextColor(SkinsUtil.getColor(mContext, "textcolor09"));
		holder.number.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"circle_corners_gray"));
		holder.rowImageView.setImageDrawable(SkinsUtil.getDrawable(mContext,
				"arrow_right"));

		// The caller receives NightModeHelper.getNightView's result rather than view itself, so
		// night-mode handling runs on every bind.
		return NightModeHelper.getNightView(view, mContext);
	}

	/**
	 * Holds the row's child views in the view's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RemoteImageView image;
		TextView title;
		TextView price;
		TextView number;
		ImageView rowImageView;
	}
}
