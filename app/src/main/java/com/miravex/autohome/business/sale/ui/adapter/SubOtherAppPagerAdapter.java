/*
 * Backs a grid of function entries. Each cell shows the entity's icon, its title and status
 * markers chosen by entity id and flags. The icon comes from its URL when NetUtil reports a
 * connection, and from a bundled drawable otherwise. Ids 13 and 14 get extra markers driven by
 * MyApplication state: an animated indicator and a title badge. Tapping an icon passes its entity
 * and this adapter's group id to the IItemClickListener given at construction.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.bean.DiscoveryFunctionEntity;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BadgeTextView;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.List;

public class SubOtherAppPagerAdapter extends BaseAdapter  implements View.OnClickListener {


	/**
	 * Horizontal padding in pixels applied to the badged title. This value and the two badge
	 * paddings are set once, by initResource, from the constructor.
	 */
	int padding =0;
	
	private Context context;
	public List<DiscoveryFunctionEntity> list;
	private int paddingHorizontal;
	private int paddingVertical;
	private IItemClickListener itemClickListener;
	private int groupid;
	
	public SubOtherAppPagerAdapter(Context context,
			List<DiscoveryFunctionEntity> entity, IItemClickListener  itemClickListener1, int groupid1) {
		this.context=context;
		this.list=entity;
		this.itemClickListener= itemClickListener1;
		this.groupid=groupid1;
		initResource();
		
	}

	/**
	 * 计算角标和文字的边距
	 */
	private void initResource() {
		// Converts 5, 20 and 3 dp to whole pixels for the current screen density, since setPadding
		// takes pixel values.
		padding = ScreenUtils.dpToPxInt(context, 5f);
		paddingHorizontal= ScreenUtils.dpToPxInt(context, 20f);
		paddingVertical= ScreenUtils.dpToPxInt(context, 3f);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discovery_sup_item, null);
			holder.itemImg = (RemoteImageView) convertView
					.findViewById(2131364951);
			holder.itemName = (BadgeTextView) convertView
					.findViewById(2131363487);
			holder.appStatus=(ImageView) convertView.findViewById(R.id.batch_focus_imageview);
			holder.is_playing=(ImageView) convertView.findViewById(R.id.is_playing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiscoveryFunctionEntity entity = list.get(position);
		if(NetUtil.CheckNetState()){
			holder.itemImg.setImageUrl(entity.getIconUrl());
		}else{
			holder.itemImg.setImageResource(2130838013);
		}
		holder.itemName.setText(entity.getTitle());
		
		// The indicator is shown only for id 13 while isIs_fm_player() returns true. In that case
		// its drawable is cast to AnimationDrawable and started; in every other case the indicator
		// is hidden.
		boolean isPlayer=(entity.getId() == 13 && MyApplication.getInstance().isIs_fm_player()) ? true: false;
		holder.is_playing.setVisibility((isPlayer? View.VISIBLE:View.GONE));
		if(isPlayer){
			AnimationDrawable anim = (AnimationDrawable) holder.is_playing.getDrawable();
			anim.start();
		}
		// For id 14 with isNewTuan set, the title shows a badge with radius 6, mode 4 and the
		// precomputed paddings; otherwise the badge is hidden. Both branches clear appStatus, so a
		// recycled cell does not keep an old marker.
		if (entity.getId() == 14 && MyApplication.getInstance().isNewTuan) {
			holder.itemName.setBadgeRadius(6);
			holder.itemName.setBadgePadding(paddingHorizontal, paddingVertical);
			holder.itemName.setMode(4);
			holder.itemName.setPadding(padding, 0, padding, 0);
			holder.itemName.showBadge();
			holder.appStatus.setBackgroundDrawable(null);
		} else {
			holder.itemName.hideBadge();
			holder.appStatus.setBackgroundDrawable(null);
		}
		// For any id but 14, the marker comes from getShowbubble: 1 gives the update drawable, 2
		// the new drawable, and any other value none. Id 14 therefore never shows a bubble, even
		// when isNewTuan is false.
		if (entity.getId() != 14) {
			if (1 == entity.getShowbubble()) {
				holder.appStatus
						.setBackgroundResource(R.drawable.discovery_need_update);
			} else if(2 == entity.getShowbubble()){
				holder.appStatus
						.setBackgroundResource(R.drawable.discovery_new);
			} else {
				holder.appStatus.setBackgroundDrawable(null);
			}
		}
		holder.itemName.setTextColor(SkinsUtil.getColor(context, "textcolor03"));
		// The entity rides on the icon's tag, so the shared onClick can tell which cell was tapped
		// without a per-cell listener.
		holder.itemImg.setTag(entity);
		holder.itemImg.setOnClickListener(this);

		return convertView;
	}

	private class ViewHolder {
		ImageView appStatus;
		ImageView is_playing;
		RemoteImageView itemImg;
		BadgeTextView itemName;
	}

	@Override
	public void onClick(View v) {
		
		// The case value is the same id used to find itemImg, the only view this adapter registers
		// itself on. itemClickListener must be non-null by the time a click arrives.
		switch (v.getId()) {
		case 2131364951:
			DiscoveryFunctionEntity entity=(DiscoveryFunctionEntity) v.getTag();
			itemClickListener.itemClick(entity,groupid);
			break;
		default:
			break;
		}
		
	}
	
	public interface  IItemClickListener{
		public void itemClick(DiscoveryFunctionEntity entity,int groupId);
	}

}
