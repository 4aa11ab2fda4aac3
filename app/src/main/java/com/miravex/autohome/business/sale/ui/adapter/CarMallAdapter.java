/*
 * Shows CarEntity rows whose fields depend on the from string fixed at construction. "yikoujia"
 * shows the car tag as a status badge, plus info, actual price and a struck-through factory price.
 * "sale" shows the tag as ad text, plus short title, state and model count. Any other value binds
 * only the image, name and skin colours. initData replaces the list and refreshes, and getView
 * reads carlist on each call.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.bean.CarEntity;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.FixedScaleRemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class CarMallAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Public and read live by getCount and getView; assigning it directly skips the refresh that
	 * initData performs.
	 */
	public List<CarEntity> carlist = new ArrayList<CarEntity>();
	
	/**
	 * Compared with equals in getView, so it must not be null.
	 */
	private String from;

	private class ViewHolder {
		RelativeLayout item_container;
		RelativeLayout grid_view;
		FixedScaleRemoteImageView itemImg;
		TextView carmall_status;
		TextView carmall_name;
		TextView carmall_info;
		TextView carmall_price;
		TextView factory_price;
		TextView sale_adinfo;
		RelativeLayout sub_sale_lay;
		TextView sale_car_status;
		TextView carmall_short_title;
		TextView car_spec_count;
	}

	public CarMallAdapter(Context context, String from) {
		this.context = context;
		this.from = from;
	}

	/**
	 * The old list, when it is a different object, is emptied before the reference is swapped, so
	 * any other holder of that list object sees it empty too. The caller's list is then used
	 * directly and must not be null.
	 */
	public void initData(List<CarEntity> list) {
		if (carlist != list && !carlist.isEmpty()) {
			carlist.clear();
		}
		carlist = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return carlist.size();
	}

	@Override
	public Object getItem(int position) {
		return carlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_car_mall_item, null);
			holder.item_container = (RelativeLayout) convertView
					.findViewById(R.id.item_container);
			holder.grid_view = (RelativeLayout) convertView
					.findViewById(R.id.grid_view);
			holder.itemImg = (FixedScaleRemoteImageView) convertView
					.findViewById(R.id.carmall_layout_img);
			holder.carmall_status = (TextView) convertView
					.findViewById(R.id.carmall_status);
			holder.carmall_name = (TextView) convertView
					.findViewById(R.id.carmall_name);
			holder.carmall_info = (TextView) convertView
					.findViewById(R.id.carmall_info);
			holder.carmall_price = (TextView) convertView
					.findViewById(R.id.carmall_price);
			holder.factory_price = (TextView) convertView
					.findViewById(R.id.factory_price);
			holder.sale_adinfo = (TextView) convertView
					.findViewById(R.id.sale_adinfo);
			holder.sub_sale_lay = (RelativeLayout) convertView
					.findViewById(R.id.sub_sale_lay);
			holder.carmall_short_title = (TextView) convertView
					.findViewById(R.id.carmall_short_title);
			holder.sale_car_status = (TextView) convertView
					.findViewById(R.id.sale_car_status);
			holder.car_spec_count = (TextView) convertView
					.findViewById(R.id.car_spec_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarEntity entity = carlist.get(position);

		// A network image loads only when the network check passes and the URL is non-empty; an
		// empty URL or no network both fall back to the bundled logo_640_320.
		if (NetUtil.CheckNetState() && !TextUtils.isEmpty(entity.getCarImgUrl())) {
				holder.itemImg.setImageUrl(entity.getCarImgUrl());
		}else if(TextUtils.isEmpty(entity.getCarImgUrl())){
			holder.itemImg.setImageResource(R.drawable.logo_640_320);
		}else {
			holder.itemImg.setImageResource(R.drawable.logo_640_320);
		}
		holder.carmall_name.setText(entity.getCarTitle());

		// Visibilities are set in each branch because a recycled row keeps whatever the previous
		// bind left.
		if(from.equals("yikoujia")){
			holder.sub_sale_lay.setVisibility(View.GONE);
			holder.sale_adinfo.setVisibility(View.GONE);
			
			if (!TextUtils.isEmpty(entity.getCarTag())) {
				holder.carmall_status.setVisibility(View.VISIBLE);
				holder.carmall_status.setText(entity.getCarTag());
			} else {
				holder.carmall_status.setVisibility(View.GONE);
			}

			holder.carmall_info.setText(entity.getCarInfo());
			// The actual price gets a "¥ " prefix, while the factory price is shown as given.
			holder.carmall_price.setText("¥ "+entity.getCarActualPrice());
			holder.factory_price.setText(entity.getCarFactoryPrice());
			// setFlags adds strike-through to the paint's existing flags.
			holder.factory_price.getPaint().setFlags(
					holder.factory_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.factory_price.setVisibility(View.VISIBLE);
		}else if(from.equals("sale")){
			// Here the tag goes to sale_adinfo, hidden when empty, instead of the status badge
			// used in the other mode.
			holder.sub_sale_lay.setVisibility(View.VISIBLE);
			holder.sale_adinfo.setVisibility(View.VISIBLE);
			holder.carmall_status.setVisibility(View.GONE);
			holder.factory_price.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(entity.getCarTag())) {
				holder.sale_adinfo.setText(entity.getCarTag());
				holder.sale_adinfo.setVisibility(View.VISIBLE);
			} else {
				holder.sale_adinfo.setVisibility(View.GONE);
			}
			holder.carmall_short_title.setTextColor(SkinsUtil.getColor(context, "textcolor07"));
			holder.sale_car_status.setTextColor(SkinsUtil.getColor(context, "textcolor01"));
			holder.carmall_short_title.setText(entity.getShortTitle());
			holder.sale_car_status.setText(entity.getCarState());
			// Reads as 共N款车型, with N from getCarBuyCount.
			holder.car_spec_count.setText("共"+entity.getCarBuyCount()+"款车型");
		}
		//换肤
		holder.item_container.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor33"));
		holder.grid_view.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor29"));
		holder.carmall_name.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
		holder.carmall_name.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
		return convertView;
	}
}
