/*
 * Lists car series with name, level, price and image, and can switch into a multi-select mode that
 * shows a check control on each row. The selection is kept in isSelected and matched by series id,
 * not by object identity. setSelectedRecord toggles an entry only while the check controls are
 * shown, and both it and clearSelect refresh the list. getView reads the same selection to set
 * each row's checked state, so a recycled row never keeps a stale check.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系列表，可多选
 * */
public class OwnerSeriesAdapter extends ArrayListAdapter<Series> {

	/**
	 * Off by default; setShowRadio does not refresh the list, so the change appears the next time
	 * rows are bound.
	 */
	private boolean isShowRadio = false;
	/**
	 * Selected series, in the order they were added; getIsSelected returns this list itself, so
	 * callers see and can change the live selection.
	 */
	private List<Series> isSelected = new ArrayList<Series>();

	public OwnerSeriesAdapter(Activity activity) {
		super(activity);
	}

	public boolean isShowRadio() {
		return isShowRadio;
	}

	public void setShowRadio(boolean isShowRadio) {
		this.isShowRadio = isShowRadio;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		Series item = mList.get(position);
		ViewHolder holder;
		if (row == null) {
			holder = new ViewHolder();
			row = mContext.getLayoutInflater().inflate(R.layout.owner_listitem_series, null);
			holder.radioButton = (RadioButton) row.findViewById(R.id.radio_owner);
			holder.name = (TextView) row.findViewById(R.id.tv_owner_series_name);
			holder.level = (TextView) row.findViewById(R.id.tv_owner_series_level);
			holder.price = (TextView) row.findViewById(R.id.tv_owner_series_price);
			holder.img = (RemoteImageView) row.findViewById(R.id.iv_owner_series_image);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
		holder.img.setDefaultImage(SkinsUtil.getDrawable(mContext, "carback"));
		holder.name.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
		holder.level.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		holder.price.setTextColor(SkinsUtil.getColor(mContext, "textcolor07"));
		holder.radioButton.setButtonDrawable(SkinsUtil.getDrawable(mContext, "checkbox_selector"));
		holder.name.setText(item.getName());
		holder.level.setText(item.getLevel());
		holder.price.setText(item.getPrice());
		holder.img.setImageUrl(item.getImgurl());

		// Hidden first and then shown only in select mode, so a recycled row never keeps a visible
		// control from the other mode.
		holder.radioButton.setVisibility(View.GONE);
		if (isShowRadio) {
			holder.radioButton.setVisibility(View.VISIBLE);
		}

		// Checked state is rebuilt on every bind by scanning the selection for a matching id. For
		// example, if ids 3 and 8 are selected, the row for id 8 is checked and rows for other ids
		// are unchecked.
		boolean isAdd = false;
		for (int i = 0; i < isSelected.size(); i++) {
			Series selectEntity = isSelected.get(i);
			if (selectEntity.getId() == item.getId()) {
				isAdd = true;
				holder.radioButton.setChecked(true);
			}
		}
		if (!isAdd) {
			holder.radioButton.setChecked(false);
		}

		return row;
	}
 
	public List<Series> getIsSelected() {
		return isSelected;
	}

	public int getSelectedCount() {
		return isSelected.size();
	}
 
	/**
	 * Toggles a series: if one with the same id is selected it is removed, otherwise the given
	 * entity is added; nothing happens and nothing is refreshed while select mode is off.
	 */
	public void setSelectedRecord(Series entity) {

		if (isShowRadio) {
			boolean isAdd = false;
			for (int i = 0; i < isSelected.size(); i++) {
				Series selectEntity = isSelected.get(i);
				if (selectEntity.getId() == entity.getId()) {
					isAdd = true;
					isSelected.remove(selectEntity);
				}
			}

			if (!isAdd) {
				isSelected.add(entity);
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the selection whatever the mode and redraws, so every check clears.
	 */
	public void clearSelect() {
		isSelected.clear();
		notifyDataSetChanged();
	}

	static class ViewHolder {
		RadioButton radioButton;
		TextView name;
		TextView level;
		TextView price;
		RemoteImageView img;
	}

}
