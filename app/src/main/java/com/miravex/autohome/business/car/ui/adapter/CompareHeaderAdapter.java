/*
 * Renders CompareHeaderEntity descriptions as header rows, styled with skin background, text and
 * divider colours. The rows come from a public list that setList replaces and getList exposes.
 * getView fills a row only for positions that fall inside that list.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.CompareHeaderEntity;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;

public class CompareHeaderAdapter extends BaseAdapter {
	/**
	 * This list is public, and setList replaces it by reference, so the adapter and any caller
	 * holding the list share one object.
	 */
	public ArrayList<CompareHeaderEntity> mList = new ArrayList<CompareHeaderEntity>();
	Context		 mContext;

	public CompareHeaderAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// For a position at or beyond the list size, convertView is returned untouched and may be
		// null.
		if (position < mList.size()) {
			CompareHeaderEntity headerEntity = mList.get(position);
			ViewHolder holder = null;
			if (row == null) {
				// mContext is cast to Activity here, so the adapter must be built with an Activity
				// or inflation throws ClassCastException.
				row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_item_compare_header, null);
				holder = new ViewHolder();
				holder.name = (TextView) row.findViewById(R.id.tvName);
				holder.tvStandard = (TextView) row.findViewById(R.id.tvStandard);
				holder.tvHollow = (TextView) row.findViewById(R.id.tvHollow);
				holder.divider = (ImageView) row.findViewById(R.id.ivDivider);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			holder.name.setText(headerEntity.getDesc());

			// All colours are set on each bind, so recycled rows follow the current skin.
			row.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
			holder.name.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
			holder.tvStandard.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
			holder.tvHollow.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));

			holder.divider.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor02"));
		}
		return row;
	}

	/**
	 * Stores the given list itself, not a copy, and then notifies observers. If null is passed,
	 * the size check in the next getView throws NullPointerException.
	 */
	public void setList(ArrayList<CompareHeaderEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list. Changes made through it appear only after a notifyDataSetChanged.
	 */
	public ArrayList<CompareHeaderEntity> getList() {
		return mList;
	}

	static class ViewHolder {
		TextView name;
		TextView tvStandard;
		TextView tvHollow;
		ImageView divider;
	}
}
