/*
 * Backs a popup filter list in which one item, matched by id against checkedId, is marked as
 * selected with a check image and a stronger text color. Rows are recycled through a ViewHolder
 * tag, and the skin colors load in the constructor and again on resetDrawableAndColor.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.OwnersPricesFilterItemEntity;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.List;

public class OwnersPricesFilterAdapter extends BaseAdapter {

	/**
	 * setList swaps this list without notifying, and getCount and getItem both tolerate null.
	 */
	private List<OwnersPricesFilterItemEntity> mList = new ArrayList<OwnersPricesFilterItemEntity>();
	/**
	 * Compared against each item's getId in getView; it defaults to 0, so an item whose id is 0
	 * shows as selected until another id is set.
	 */
	private int checkedId = 0;

	private Context mContext;

	static class ViewHolder {
		RelativeLayout popup_filt_item_container;
		TextView txtfilename;
		ImageView imgselect;
	}

	public OwnersPricesFilterAdapter(Context context) {
		this.mContext = context;
		resetDrawableAndColor();
	}

	public int getCheckedId() {
		return checkedId;
	}

	/**
	 * Only stores the id; rows change on their next getView, so a visible update needs
	 * notifyDataSetChanged.
	 */
	public void setCheckedId(int checkedSepecId) {
		this.checkedId = checkedSepecId;
	}

	public void setList(List<OwnersPricesFilterItemEntity> list) {
		this.mList = list;
	}

	private int mBgColor01;
	private int mTextColor02;
	private int mTextColor03;
	private int mTextColor04;

	public void resetDrawableAndColor() {
		mBgColor01 = SkinsUtil.getColor(mContext, "bgcolor01");

		mTextColor02 = SkinsUtil.getColor(mContext, "textcolor02");
		mTextColor03 = SkinsUtil.getColor(mContext, "textcolor03");
		mTextColor04 = SkinsUtil.getColor(mContext, "textcolor04");
	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		OwnersPricesFilterItemEntity filterItem = mList.get(position);
		ViewHolder hdtitle = null;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(
					R.layout.item_ownersprices_popup_filt, parent, false);
			hdtitle = new ViewHolder();

			hdtitle.popup_filt_item_container = (RelativeLayout) row
					.findViewById(R.id.popup_filt_item_container);
			hdtitle.txtfilename = (TextView) row.findViewById(R.id.txtfilename);
			hdtitle.imgselect = (ImageView) row.findViewById(R.id.imgselect);

			row.setTag(hdtitle);
		} else {
			hdtitle = (ViewHolder) row.getTag();
		}

		// Background and text color are reapplied on each bind so recycled rows follow the current
		// skin.
		hdtitle.popup_filt_item_container.setBackgroundColor(mBgColor01);
		hdtitle.txtfilename.setTextColor(mTextColor02);
		hdtitle.txtfilename.setText(filterItem.getName());
		// The selected row gets textcolor02 and a visible check; every other row gets textcolor03
		// and a GONE check, set on every bind because a recycled view may have been the selected
		// row before.
		if (getCheckedId() == filterItem.getId()) {
			hdtitle.txtfilename
					.setTextColor(mTextColor02);
			hdtitle.imgselect.setVisibility(View.VISIBLE);
		} else {
			hdtitle.txtfilename
					.setTextColor(mTextColor03);
			hdtitle.imgselect.setVisibility(View.GONE);
		}

		return row;
	}

}
