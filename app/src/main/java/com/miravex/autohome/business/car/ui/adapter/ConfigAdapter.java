/*
 * Shows configuration entries as name and value rows under section headers in a pinned-header
 * list; SimpleSectionAdapter supplies both the items and the section labels. Rows whose name
 * contains one of three price or subsidy labels show their value in red, and all other values use
 * the skin's text colour. Section headers reuse the comparison header layout and take their label
 * from a comma-separated section string. getSectionForFuzzyPosition maps a flat position back to a
 * section by adding up section sizes, and isEnabled returns false for every position.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.ConfigEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class ConfigAdapter extends SimpleSectionAdapter {

	public ConfigAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Each item must be a ConfigEntity with a non-null name and description, because both are
		// trimmed below.
		ConfigEntity config = (ConfigEntity) getItem(section, position);
		ItemViewHolder holder = null;
		if (row == null) {
			row = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_config_text, null);
			holder = new ItemViewHolder();
			holder.txtName = (TextView) row.findViewById(R.id.tvName);
			holder.txtValue = (TextView) row.findViewById(R.id.tvValue);
			row.setTag(holder);
		} else {
			holder = (ItemViewHolder) row.getTag();
		}
		// The trimmed name is checked against the three labels. Any match colours the whole
		// trimmed description with an opaque red span and also sets the view's text colour to red.
		if (config.getName().trim().contains("厂商指导价") || config.getName().trim().contains("全国参考底价") || config.getName().trim().contains("国家/地区补助")) {
			holder.txtValue.setTextColor(0xffff0000);
			SpannableString msp = new SpannableString(config.getDesc().trim());
			msp.setSpan(new ForegroundColorSpan(0xffff0000), 0, config.getDesc().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.txtValue.setText(msp);

		} else {
			// In this branch the skin colour is set both on the view and as a span, so a recycled
			// row that was red before is reset.
			holder.txtValue.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
			SpannableString msp = new SpannableString(config.getDesc().trim());
			msp.setSpan(new StyleSpan(Typeface.NORMAL), 0, config.getDesc().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(SkinsUtil.getColor(context, "textcolor04")), 0, config.getDesc().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.txtValue.setText(msp);
		}
		holder.txtName.setText(config.getName().trim());
		// The list receives the view returned by getNightView.
		row = NightModeHelper.getNightView(row, context);
		return row;
	}

	class SectionViewHolder {
		TextView name;
		TextView tvStandard;
		TextView tvHollow;
		ImageView divider;
	}

	/**
	 * Returns false for every position, headers included, so no row can be selected or clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	class ItemViewHolder {
		TextView txtName;
		TextView txtValue;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		View row = convertView;
		SectionViewHolder holder = null;
		// Each section object must be a String, because it is cast directly.
		String str = (String) getSection(section);
		String[] list;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.list_item_compare_header, null);

			holder = new SectionViewHolder();
			holder.name = (TextView) row.findViewById(R.id.tvName);
			holder.tvStandard = (TextView) row.findViewById(R.id.tvStandard);
			holder.tvHollow = (TextView) row.findViewById(R.id.tvHollow);
			holder.divider = (ImageView) row.findViewById(R.id.ivDivider);

			row.setTag(holder);
		} else {
			holder = (SectionViewHolder) row.getTag();
		}
		row.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor03"));
		holder.name.setTextColor(SkinsUtil.getColor(context, "textcolor03"));
		holder.tvStandard.setTextColor(SkinsUtil.getColor(context, "textcolor03"));
		holder.tvHollow.setTextColor(SkinsUtil.getColor(context, "textcolor03"));

		holder.divider.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor02"));
		// The name is set only when the label splits into exactly two comma-separated parts; for
		// example "Body,3" shows "Body". Any other label leaves the name text as it was, so a
		// recycled header keeps its earlier label.
		if (str.contains(",")) {
			list = str.split(",");
			if (list.length == 2) {
				holder.name.setText(list[0]);
			}
		}

		return row;
	}

	/**
	 * 根据position 获取 section 的索引
	 */
	public int getSectionForFuzzyPosition(int position) {
		// The running total counts item rows only, not headers. With section sizes 3 and 2,
		// position 3 gives section 0 because 3 <= 3, position 4 gives section 1 because 4 <= 5,
		// and position 6 passes the total of 5 and returns -1.
		int result = -1;
		int pre = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			pre += getCountForSection(i);
			if (position <= pre) {
				return i;
			}
		}
		return result;
	}
}
