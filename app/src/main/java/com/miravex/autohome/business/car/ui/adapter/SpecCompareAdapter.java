/*
 * Binds one comparison line per CompareEntity: a config name, a left value and a right value. Two
 * flags control whether each column's text is written. When both columns are shown and their
 * values differ, the whole row gets a highlight colour. Rows reuse a ViewHolder kept in the view
 * tag, and skin colours are applied again on every bind.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.CompareEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class SpecCompareAdapter extends ArrayListAdapter<CompareEntity> {
	/**
	 * Both default to true. When a flag is false, getView does not write that column's text at
	 * all.
	 */
	private boolean leftConfigShow = true;
	private boolean rightConfigShow = true;

	static class ViewHolder {
		TextView txtName;
		TextView txtCompare;
		TextView txtCompare2;
		ImageView dividerline;
		ImageView dividerline2;
	}

	public SpecCompareAdapter(Activity activity) {
		super(activity);
		// getView calls getLayoutInflater on mContext, so it must hold an Activity.
		mContext = activity;
	}

	public void setLeftConfigShow(boolean show) {
		leftConfigShow = show;
	}

	public void setRightConfigShow(boolean show) {
		rightConfigShow = show;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// With no data the convertView is returned as is, which can be null.
		if (mList == null || mList.size() == 0) {
			return row;
		}
		CompareEntity compare = mList.get(position);
		ViewHolder holder;
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(
					2130903151, null);

			holder = new ViewHolder();
			holder.txtName = (TextView) row
					.findViewById(R.id.compare_config_txt_name);
			holder.txtCompare = (TextView) row
					.findViewById(R.id.compare_config_txt_compare);
			holder.txtCompare2 = (TextView) row
					.findViewById(R.id.compare_config_txt_compare4);
			holder.dividerline = (ImageView) row
					.findViewById(R.id.compare_config_dividerline);
			holder.dividerline2 = (ImageView) row
					.findViewById(R.id.compare_config_dividerline2);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));
		holder.dividerline.setBackgroundColor(SkinsUtil.getColor(mContext,
				"bgcolor03"));
		holder.dividerline2.setBackgroundColor(SkinsUtil.getColor(mContext,
				"bgcolor03"));
		holder.txtName.setTextColor(SkinsUtil.getColor(mContext,
				"textcolor03"));
		holder.txtName.setBackgroundColor(SkinsUtil.getColor(mContext,
				"bgcolor03"));
		holder.txtCompare.setTextColor(SkinsUtil.getColor(mContext,
				"textcolor04"));
		holder.txtCompare2.setTextColor(SkinsUtil.getColor(mContext,
				"textcolor04"));
		// The name is written only if at least one column is shown.
		if (leftConfigShow || rightConfigShow) {
			holder.txtName.setText(compare.getName());
		}
		if (leftConfigShow) {
			holder.txtCompare.setText(compare.getDesc());
		}
		if (rightConfigShow) {
			holder.txtCompare2.setText(compare.getDesc2());
		}
		// getDesc must not be null here, since equals is called on it. For example, "6" against
		// "8" gives false, which leads to the highlight when both columns are visible.
		boolean sameDesc = compare.getDesc().equals(compare.getDesc2());
		if (!sameDesc && leftConfigShow && rightConfigShow) {
			// Both branches replace the bg_list_item drawable set above with a plain colour. 0 is
			// fully transparent, which also clears a highlight left on a recycled row.
			row.setBackgroundColor(Color.parseColor("#fef9c1"));
		} else {
			row.setBackgroundColor(0);
		}
		return row;
	}
}
