/*
 * Shows a checkable list of ChooseEntity rows and allows at most three of them to be checked at
 * once. getView draws each row from its entity's name, param1 and checked flag. toggetChecked
 * flips one entity and moves checkCount by one, and clearSelect unchecks every entity and sets the
 * count back to zero. isEnabled reads that count, so once three rows are checked, only the checked
 * rows stay enabled. checkCount is changed only by toggetChecked and clearSelect.
 */
package com.miravex.autohome.business.sale.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class InquiryPublicAdapter extends ArrayListAdapter<ChooseEntity> {

	/**
	 * Number of entries checked through this adapter, compared against 3 in isEnabled.
	 */
	private int checkCount = 0;

	public InquiryPublicAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		// With nothing to render, the recycled view is handed back as it is.
		if (mList == null || mList.size() == 0) {
			return v;
		}

		ChooseEntity entity = mList.get(position);

		// A row is inflated only when no recycled view is given, and the holder stored as its tag
		// lets later binds skip the findViewById lookups.
		if (v == null) {
			v = mContext.getLayoutInflater().inflate(R.layout.sale_lowerprice_public_item, null);
			holder = new ViewHolder();

			holder.radio = (RadioButton) v.findViewById(R.id.lowerprice_public_check);
			holder.name = (TextView) v.findViewById(R.id.tv_public_car_name);
			holder.info = (TextView) v.findViewById(R.id.tv_public_in_out);
			holder.saleRange=(TextView)v.findViewById(R.id.tv_sale_range);
			holder.inventory=(TextView)v.findViewById(R.id.tv_sale_inventory);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Skin colors and the checkbox drawable are set on every bind, whether the row is new or
		// recycled.
		v.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
		holder.radio.setButtonDrawable(SkinsUtil.getDrawable(mContext, "checkbox_selector"));
		holder.name.setText(entity.getName());
		holder.info.setText(entity.getParam1());
		holder.name.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
		holder.info.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		// The range and inventory views are hidden for every row of this list.
		holder.saleRange.setVisibility(View.GONE);
		holder.inventory.setVisibility(View.GONE);
		// The checked state comes from the entity, not the view, so a recycled row shows the state
		// of the item it now holds.
		holder.radio.setChecked(entity.isChecked());
		return v;
	}
	@Override
	public boolean isEnabled(int position) {
		// For example, with checkCount at 3 an unchecked row returns false and a checked row
		// returns true so it can still be unchecked; below 3 every row is enabled.
		return checkCount < 3 || mList.get(position).isChecked();
	}

	public void clearSelect() {
		for (ChooseEntity entity : mList) {
			entity.setChecked(false);
		}
		checkCount = 0;
		notifyDataSetChanged();
	}

	public void toggetChecked(int position) {
		if (position <= getCount()) {
			ChooseEntity ce = mList.get(position);
			// The count moves according to the state before the flip: an unchecked entry with a
			// count of 2 raises the count to 3 and then becomes checked.
			if (ce.isChecked())
				checkCount--;
			else
				checkCount++;
			ce.setChecked(!ce.isChecked());
		}
		// The refresh lets the rows pick up the new checked flags and the isEnabled limits that
		// follow from the count.
		notifyDataSetChanged();
	}

	public int getCheckCount() {
		return checkCount;
	}

	static class ViewHolder {
		TextView name;
		TextView info;
		TextView saleRange;
		TextView inventory;
		RadioButton radio;
	}

}
