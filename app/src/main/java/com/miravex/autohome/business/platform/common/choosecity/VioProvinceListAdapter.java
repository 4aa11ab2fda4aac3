/*
 * Feeds a pinned-header list of provinces grouped into lettered sections. initData replaces the
 * sections and appendData adds more; both ignore null or empty input. Only appendData calls
 * notifyDataSetChanged, and initData reaches it through appendData. Every lookup indexes mList by
 * section and then by position, and getItemView highlights the row whose province id equals
 * selectedProvinceId.
 */
package com.miravex.autohome.business.platform.common.choosecity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.view.pinnedheader.SectionedBaseAdapter;
import com.miravex.autohome.business.platform.violation.bean.VioProvinceEntity;
import com.miravex.autohome.business.platform.violation.bean.VioProvinceListSection;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.List;

public class VioProvinceListAdapter extends SectionedBaseAdapter {

	private List<VioProvinceListSection<VioProvinceEntity>> mList = new ArrayList<VioProvinceListSection<VioProvinceEntity>>();
	private LayoutInflater mInflater;
	private Context mContext;

	private int txtColor02, txtColor04, bgColor12, bgColor28, bgColor01;
	/**
	 * -1 is the starting value; a row is highlighted only when its province id equals this field.
	 */
	private int selectedProvinceId = -1;

	/**
	 * Does not refresh the list by itself; the new value takes effect the next time rows are
	 * drawn.
	 */
	public void setSelectedProvinceId(int selectedProvinceId) {
		this.selectedProvinceId = selectedProvinceId;
	}

	public VioProvinceListAdapter(Context cxt) {
		this.mContext = cxt;
		txtColor02 = SkinsUtil.getColor(mContext, "textcolor02");
		txtColor04 = SkinsUtil.getColor(mContext, "textcolor04");
		bgColor12 = SkinsUtil.getColor(mContext, "bgcolor12");
		bgColor28 = SkinsUtil.getColor(mContext, "bgcolor28");
		bgColor01 = SkinsUtil.getColor(mContext, "bgcolor01");
		mInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void initData(List<VioProvinceListSection<VioProvinceEntity>> list) {
		// Null or empty input returns before clear, so the current sections stay instead of the
		// list emptying.
		if (list == null || list.size() == 0) {
			return;
		}
		this.mList.clear();
		this.appendData(list);
	}

	public void appendData(List<VioProvinceListSection<VioProvinceEntity>> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		this.mList.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int section, int position) {
		// The section index picks the VioProvinceListSection, and the position picks the province
		// inside it.
		return mList.get(section).getmSecitonDataList().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return mList.get(section).getmSecitonDataList().size();
	}

	@SuppressLint("NewApi")
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ItemViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.vio_item_choose_province, null);
			mHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.vio_province_choose_layout);
			mHolder.sign = convertView.findViewById(R.id.vio_province_choose_sign);
			mHolder.name = (TextView) convertView.findViewById(R.id.vio_province_choose_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ItemViewHolder) convertView.getTag();
		}
		// Example: section 1 with three provinces and position 2 draws the third province of the
		// second section.
		List<VioProvinceEntity> ChildList = mList.get(section).getmSecitonDataList();
		if (ChildList != null) {
			VioProvinceEntity beanChild = ChildList.get(position);
			// Background, marker colour and name are set on every bind, because converted views
			// are reused across sections.
			mHolder.itemLayout.setBackgroundColor(bgColor01);
			mHolder.sign.setBackgroundColor(bgColor12);
			mHolder.name.setText(beanChild.getName());
			// The marker is shown and the name coloured txtColor02 only for the selected province.
			// Other rows hide the marker with INVISIBLE, which keeps its layout space.
			if (selectedProvinceId == beanChild.getProvinceid()) {
				mHolder.sign.setVisibility(View.VISIBLE);
				mHolder.name.setTextColor(txtColor02);
			} else {
				mHolder.sign.setVisibility(View.INVISIBLE);
				mHolder.name.setTextColor(txtColor04);
			}
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		TitleViewHolder mHolder;
		if (convertView == null) {
			mHolder = new TitleViewHolder();
			convertView = mInflater.inflate(R.layout.app_item_car_not, null);
			// The inflated root itself is used as the label layout, so that layout's root must be
			// a LinearLayout.
			mHolder.labelLayout = (LinearLayout) convertView;
			mHolder.labelView = (TextView) convertView.findViewById(R.id.app_item_car_not_tv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (TitleViewHolder) convertView.getTag();
		}
		// Headers are put in the disabled state and always made visible, with the section's letter
		// as their text.
		mHolder.labelLayout.setEnabled(false);
		mHolder.labelLayout.setVisibility(View.VISIBLE);
		mHolder.labelLayout.setBackgroundColor(bgColor28);
		mHolder.labelView.setEnabled(false);
		mHolder.labelView.setText(mList.get(section).getLetter());
		return convertView;
	}

	static class TitleViewHolder {
		LinearLayout labelLayout;
		TextView labelView;
	}

	static class ItemViewHolder {
		LinearLayout itemLayout;
		View sign;
		TextView name;
	}

}
