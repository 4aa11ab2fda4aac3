/*
 * Renders each DirectoryEntity as a list row with three parts: a title taken from the last segment
 * of its path, an image count followed by a unit suffix, and a thumbnail loaded from its head
 * image path. Rows are recycled through a ViewHolder kept in the view tag. Skin colors and the row
 * background are looked up again on every bind, so a skin switch shows once rows are redrawn.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.DirectoryEntity;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NativeImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class SelectDirectoryAdapter extends ArrayListAdapter<DirectoryEntity> {
	
	
	/**
	 * Thumbnail edge in pixels (70dp). It can use mContext here because Java runs field
	 * initializers only after super(context) returns.
	 */
	private int length = ScreenUtils.dpToPxInt(mContext, 70);
	
	public SelectDirectoryAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView; 
		DirectoryEntity model=mList.get(position);
		
		ViewHolder holder;
		if (itemView == null) {
			itemView = mContext.getLayoutInflater().inflate(R.layout.common_list_item_image, null);
			holder = new ViewHolder();
			holder.logo = (NativeImageView) itemView.findViewById(R.id.iv_logo);
			holder.title = (TextView) itemView.findViewById(R.id.tv_name);
			holder.subtitle = (TextView) itemView.findViewById(R.id.tv_sub_name);
			
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		itemView.setBackgroundColor(SkinsUtil.getColor(mContext,"bgcolor01"));
		// Keeps the text after the final slash, so "/sdcard/DCIM/Camera" shows "Camera". A path
		// with no slash gives lastIndexOf -1, so the start index is 0 and the whole path is shown.
		holder.title.setText(model.getPath().substring(model.getPath().lastIndexOf("/") + 1,model.getPath().length()));
		holder.subtitle.setText(model.getCount() + "张");
		holder.title.setTextColor(SkinsUtil.getColor(mContext,"textcolor04"));
		holder.subtitle.setTextColor(SkinsUtil.getColor(mContext,"textcolor01"));
		
		// Resets a recycled row to the launcher icon so it does not keep the previous entry's
		// thumbnail until setNativeImagePath supplies the new one.
		holder.logo.setImageResource(R.drawable.ic_launcher);
		holder.logo.setTag(model.getHeadImagePath());		
		holder.logo.setNativeImagePath(model.getHeadImagePath(),length,length);
		// This drawable replaces the plain color set at the start of the bind, so the skin's
		// list-item background is what appears.
		itemView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,"bg_list_item"));
		
		return itemView;
	}
	
	static class ViewHolder {
		public NativeImageView logo;
		public TextView title;
		public TextView subtitle;
		
	}
}
