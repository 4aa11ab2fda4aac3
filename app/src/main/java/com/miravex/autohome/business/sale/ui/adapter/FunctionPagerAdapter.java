/*
 * Supplies one pager page per GroupFunctionEntity. Each page is a CommonUsedGridView whose cells
 * come from a SubOtherAppPagerAdapter built from that group's entities. These inner adapters are
 * cached in arrayAdapter by page position and reused on later binds. Every one gets the same click
 * listener and its own group's id.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.bean.GroupFunctionEntity;
import com.miravex.autohome.business.user.owner.ui.view.CommonUsedGridView;

import java.util.ArrayList;

public class FunctionPagerAdapter extends RecyclingPagerAdapter<GroupFunctionEntity> {
	/**
	 * Indexed by page position, and slots for pages not yet shown hold null. Once a slot is
	 * filled, its adapter is reused even if mLists later holds a different entity at that
	 * position.
	 */
	public ArrayList<SubOtherAppPagerAdapter> arrayAdapter =new ArrayList<SubOtherAppPagerAdapter>();

    private Context context;
    private SubOtherAppPagerAdapter.IItemClickListener itemClickListener;

	public FunctionPagerAdapter(Context context, SubOtherAppPagerAdapter.IItemClickListener itemClickListener) {
		this.context = context;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discovery_viewpager_item, null);
			holder.gridview = (CommonUsedGridView) convertView
					.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupFunctionEntity entity = mLists.get(position);
		SubOtherAppPagerAdapter tmp = null;
		// If no adapter is cached at this index, get() returns null or throws (the exception is
		// swallowed) and tmp stays null, so a new adapter is built below.
		try {
			tmp = arrayAdapter.get(position);
		} catch (Exception e) {
		}
		if (tmp == null) {
			tmp = new SubOtherAppPagerAdapter(context,entity.getEntity(),itemClickListener,entity.getGroupId());
			// Pads with nulls so set() has a valid index. With size 1 and position 3, three nulls
			// are added and then slot 3 is replaced.
			while (arrayAdapter.size() <= position) {
				arrayAdapter.add(null);
			}
			arrayAdapter.set(position, tmp);
		}
		holder.gridview.setAdapter(tmp);
		return convertView;
	}

	private class ViewHolder {
		CommonUsedGridView gridview;
	}
}
