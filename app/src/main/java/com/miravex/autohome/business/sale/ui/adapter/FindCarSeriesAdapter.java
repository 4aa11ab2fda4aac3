/*
 * Lists SeriesEntity rows under string section headers through SimpleSectionAdapter, which
 * supplies the items, sections and context used here. When built as a hot-series list on API 11 or
 * later, each row shows its ranking number on a badge: red for ranks 1 to 3, gray above that. In
 * night mode, ranks above 3 get a separate badge with light gray text. The two badge drawables are
 * loaded in the constructor and reloaded from the current skin by changeDrawableState.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class FindCarSeriesAdapter extends SimpleSectionAdapter {
	private Drawable mDrawableRankingRed, mDrawableRankingGray;
	private boolean isHotSeries = false;
	public String selectedBrandId = "-1";
	private boolean isShowRankings = false;

	public FindCarSeriesAdapter(Context context) {
		super(context);
		mDrawableRankingRed = SkinsUtil.getDrawable(context, "car_findcar_drawer_row_ranking_1");
		mDrawableRankingGray = SkinsUtil.getDrawable(context, "car_findcar_drawer_row_ranking_2");
		// API level 11 or higher turns ranking badges on; older devices never show them.
		if (Build.VERSION.SDK_INT >= 11) {
			isShowRankings = true;
		} else {
			isShowRankings = false;
		}
	}

	public FindCarSeriesAdapter(Context context, boolean isHotSeries) {
		// Chains to the one-argument constructor so the drawables and API check are set before the
		// hot-series flag.
		this(context);
		this.isHotSeries = isHotSeries;
	}

	/**
	 * Reloads both badges from the current skin; only rows bound afterwards use them.
	 */
	public void changeDrawableState() {
		mDrawableRankingRed = SkinsUtil.getDrawable(context, "car_findcar_drawer_row_ranking_1");
		mDrawableRankingGray = SkinsUtil.getDrawable(context, "car_findcar_drawer_row_ranking_2");
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		// A negative section or position returns the given convertView unchanged, which may be
		// null.
		if (section < 0 || position < 0) {
			return convertView;
		}
		SeriesEntity brandsEntity = (SeriesEntity) getItem(section, position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_car_series_view, null);
			holder = new ViewHolder();

			holder.img = (RemoteImageView) convertView.findViewById(R.id.imgViewSeriesItem);
			holder.name = (TextView) convertView.findViewById(R.id.txtViewSeriesName);
			holder.price = (TextView) convertView.findViewById(R.id.txtViewSeriesPrice);
			holder.label = (TextView) convertView.findViewById(R.id.txt_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The skin placeholder replaces any recycled image before the URL is requested.
		holder.img.setImageDrawable(SkinsUtil.getDrawable(context, "logo_180_136"));
		holder.img.setImageUrl(brandsEntity.getImgUrl());
		holder.name.setText(brandsEntity.getName());
		holder.price.setText(brandsEntity.getPricebetween());
		// Rank text is set on every row; the badge itself shows only for hot series with rankings
		// enabled.
		holder.label.setText(String.valueOf(brandsEntity.getPosition()));
		if (isHotSeries && isShowRankings) {
			holder.label.setVisibility(View.VISIBLE);
			if (brandsEntity.getPosition() <= 3) {
				holder.label.setBackgroundDrawable(mDrawableRankingRed);
			} else {
				holder.label.setBackgroundDrawable(mDrawableRankingGray);
			}
			// In night mode, ranks above 3 swap the gray skin badge for a fixed drawable with
			// light gray text; all other cases use bgcolor28 text.
			if (SkinsUtil.isNightMode() && brandsEntity.getPosition() > 3) {
				holder.label.setTextColor(Color.LTGRAY);
				holder.label.setBackgroundResource(R.drawable.car_findcar_drawer_row_ranking_no_day);
			} else {
				holder.label.setTextColor(context.getResources().getColor(R.color.bgcolor28));
			}
		} else {
			holder.label.setVisibility(View.GONE);
		}

		// The helper's result, which may be a different view, is what gets returned.
		convertView = NightModeHelper.getNightView(convertView, context);

		return convertView;
	}

	private static class ViewHolder {
		public RemoteImageView img;
		public TextView name;
		public TextView price;
		public TextView label;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (section < 0) {
			return convertView;
		}
		String baseViewitem = (String) getSection(section);
		SectionViewHolder holder;
		if (convertView == null) {
			holder = new SectionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_section_view, null);
			holder.line_title_divider1 = convertView.findViewById(R.id.line_title_divider);
			holder.line_title_divider2 = convertView.findViewById(R.id.view);
			holder.rlTitle = (RelativeLayout) convertView.findViewById(R.id.rlTitle);
			holder.line_title_top = convertView.findViewById(R.id.line_title_top);
			holder.txtViewLeft = (TextView) convertView.findViewById(R.id.txtViewLeft);
			holder.txtViewLeft.getPaint().setAntiAlias(true);
			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}

		// 换肤
		holder.line_title_divider1.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor33"));
		// The second divider is always hidden in these headers.
		holder.line_title_divider2.setVisibility(View.GONE);
		holder.txtViewLeft.setText(baseViewitem);
		holder.txtViewLeft.setTextColor(SkinsUtil.getColor(context, "textcolor03"));
		holder.line_title_top.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor28"));
		holder.rlTitle.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor01"));
		return convertView;
	}

	static class SectionViewHolder {
		private RelativeLayout rlTitle;
		private TextView txtViewLeft;
		private View line_title_divider1;
		View line_title_divider2;
		View line_title_top;
	}
}
