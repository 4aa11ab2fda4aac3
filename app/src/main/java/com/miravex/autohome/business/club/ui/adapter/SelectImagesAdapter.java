/*
 * Shows a grid of Image thumbnails, each with a radio button that is checked when the image's path
 * is in recordSelected. Callers read that list through getRecordSelected. setGridview has to run
 * before rows are bound. Until then getView loads no image at all, and length stays 0. Each newly
 * inflated row adds its image view to the grid's iimageDoLoadListenerList.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.Image;
import com.miravex.autohome.business.club.ui.view.ImagesGridView;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.view.NativeImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectImagesAdapter extends ArrayListAdapter<Image>{
	/**
	 * Selected paths are matched with equals against Image.getPath(). getRecordSelected returns
	 * this same list object, so a caller's edits change which rows show as checked on their next
	 * bind.
	 */
	private List<String> recordSelected=new ArrayList<String>();
	private ImagesGridView gridview;
	private int length;
	private int mSelecteType;
	public SelectImagesAdapter(Activity context,int selectType) {
		super(context);
		mSelecteType = selectType;
	}

	public void setGridview(ImagesGridView gridview) {
		this.gridview = gridview;
		// Thumbnail size is set only here, at 70dp in pixels.
		length = ScreenUtils.dpToPxInt(mContext, 70);
	}

	public List<String> getRecordSelected(){
		return recordSelected;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Image model = mList.get(position);
		View itemView = convertView;
		ViewHolder holder;
		if (itemView == null) {
			itemView = mContext.getLayoutInflater().inflate(
					R.layout.common_list_item_image_radiobutton, null);
			holder = new ViewHolder();
			holder.logo = (NativeImageView) itemView.findViewById(R.id.iv_logo);
			holder.radio = (RadioButton) itemView
					.findViewById(R.id.rb_select);
			if (gridview!=null) {
				gridview.iimageDoLoadListenerList.add(holder.logo);
			}
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// Clears the recycled image to the launcher icon before the new path is applied.
		holder.logo.setImageResource(R.drawable.ic_launcher);
		if (recordSelected.contains(model.getPath())) {
			holder.radio.setChecked(true);
		} else {
			holder.radio.setChecked(false);
		}
		if (17 == mSelecteType) {
			//普通形式队列数据展示时不显示选中选项
			holder.radio.setVisibility(View.INVISIBLE);
		}
		holder.logo.setTag(mList.get(position).getPath());
		if (gridview != null) {
			// Positions past the grid's child count plus one count as off-screen. With 12 children
			// t is 13, so position 14 onward calls setNativeImagePathRecord, while positions 0 to
			// 13 call setNativeImagePath directly.
			int t = gridview.getChildCount() + 1;
			if (position > t) {//屏幕外的子View
				holder.logo.setNativeImagePathRecord(mList.get(position).getPath(), length, length);
			}
			else {
				holder.logo.setNativeImagePath(mList.get(position).getPath(), length, length);
			}
		}
		return itemView;
	}
	
	/**
	 * 列表view的缓存机制
	 * 
	 */
	static class ViewHolder {
		public NativeImageView logo;
		public RadioButton radio;
	}
}
