/*
 * Fills a grid of name/value config cells, one UsedCarDetailConfigInfoEntity per cell, with skin
 * text colours. No cell can be clicked. A value longer than eight characters is rebuilt as spanned
 * text: the value shrunk to 75% between two normal-size spaces.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.UsedCarDetailConfigInfoEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.adapter.BaseListDataAdapter;

public class UsedCarDetailGridViewAdapter extends
		BaseListDataAdapter<UsedCarDetailConfigInfoEntity> {

	private class ViewHolder {
		public TextView name;
		public TextView value;
	}

	public UsedCarDetailGridViewAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every cell is disabled, so the grid does not react to taps.
		return false;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		UsedCarDetailConfigInfoEntity entity = mList.get(position);
		ViewHolder viewHorlder = null;
		if (v == null) {
			viewHorlder = new ViewHolder();
			// The context is cast to Activity to get the inflater, so this adapter needs an
			// Activity.
			v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_item_usedcar_detail_config, null);
			viewHorlder.name = (TextView) v.findViewById(R.id.usedcar_detail_config_name);
			viewHorlder.value = (TextView) v.findViewById(R.id.usedcar_detail_config_value);
			v.setTag(viewHorlder);
		} else {
			viewHorlder = (ViewHolder) v.getTag();
		}
		viewHorlder.name.setText(entity.getName());
		viewHorlder.name.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		String valueStr = entity.getValue();
		viewHorlder.value.setText(valueStr);
		viewHorlder.value.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));

		// For example, "123456789" (9 chars) is shrunk, while "12345678" keeps the plain text set
		// above. Empty or null values are never spanned.
		if (!TextUtils.isEmpty(valueStr) && valueStr.length() > 8) {
		SpannableString spanText = new SpannableString(valueStr);
		SpannableString spanText2 = new SpannableString(" ");
		spanText2.setSpan(new RelativeSizeSpan(1.0f), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanText.setSpan(new RelativeSizeSpan(0.75f), 0, valueStr.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// setText replaces the plain value, then the shrunk value and the second space are
		// appended.
		viewHorlder.value.setText(spanText2);
		viewHorlder.value.append(spanText);
		viewHorlder.value.append(spanText2);
		}
		return NightModeHelper.getNightView(v, mContext);

	}
}
