/*
 * Feeds grouped shortcut entries into a ListView using two row layouts: a group flagged
 * isSingleType shows its first entry as one row, and any other group shows all its entries stacked
 * in a LinearLayout. getView picks the layout through getItemViewType and reuses holders kept in
 * the row tag. Children of stacked groups are rebuilt on every bind and report taps to the
 * registered IOnItemClickListener through their view tag. Entry id 13 also gets the music
 * animation, driven by isPlayed, and the radioDatetime text. Colors and arrows come from SkinsUtil
 * on every bind, so skin changes show after a refresh.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.bean.DiscoveryGroupEntity;
import com.miravex.autohome.business.user.owner.bean.CommonUseEntity;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BadgeTextView;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFunctionAdapter extends ArrayAdapter<DiscoveryGroupEntity> {
	/**
	 * Row-type values returned by getItemViewType; they must stay within 0 to getViewTypeCount()
	 * minus 1, here 0 and 1.
	 */
	final int TYPE_SINGLE_ITEM = 0;
	final int TYPE_MULTIPLE_ITEM = 1;
	private List<DiscoveryGroupEntity> mList = new ArrayList<DiscoveryGroupEntity>();
	/**
	 * Whether the id-13 entry shows its running music animation; read each time that row is bound.
	 */
	private boolean isPlayed = false;
	private Context mContext;
	private AnimationDrawable animation;
	/**
	 * Text shown under the id-13 entry; null or empty hides it.
	 */
	private String radioDatetime;
	
	private int radius;
	private int paddingHorizontal;
	private int paddingVertical;
	
	/**
	 * Receives the entity behind a tapped child of a stacked group; single rows get no click
	 * listener from this adapter.
	 */
	IOnItemClickListener mIOnItemClickListener;
	
	public DiscoveryFunctionAdapter(Context context, boolean isPlayed, String radioDatetime) {
		super(context, 0);
		this.isPlayed = isPlayed;
		this.radioDatetime = radioDatetime;
		this.mContext = context;
		
		
		// Badge sizes shared by every BadgeTextView: the radius is the bubble_txt_size dimension
		// in pixels, the horizontal padding is minus 3dp and the vertical 5dp, converted once
		// here.
		radius = (int) context.getResources().getDimension(R.dimen.bubble_txt_size);
		
		paddingHorizontal = -ScreenUtils.dpToPxInt(mContext, 3);
		
		paddingVertical = ScreenUtils.dpToPxInt(mContext, 5);
		
	}

	public void setList(List<DiscoveryGroupEntity> list) {
		// A null list is ignored, so mList never becomes null through here; the caller's list
		// object itself is kept, so later edits to it show after the next refresh.
		if (list != null) {
			mList = list;
			notifyDataSetChanged();
		}
	}
	
	
	
	public void setIsHaveAD(){
		// Flags only the first group, whose single-row title bar is then hidden. Does nothing on
		// an empty list, and a later setList loses the flag unless the new list's entities carry
		// it.
		if (mList!=null && mList.size()>0) {
			mList.get(0).isHaveAD = true;
			notifyDataSetChanged();
		}
	}
	
	

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// buildItemView stores the entity on each child under the imageView_arrow id key;
			// views without that tag are ignored.
			if (mIOnItemClickListener != null && v.getTag(R.id.imageView_arrow) != null) {
				CommonUseEntity entity = (CommonUseEntity) v.getTag(R.id.imageView_arrow);
				mIOnItemClickListener.onItemClickChild(entity);
			}
		}
	};


	@Override
	public int getItemViewType(int position) {
		DiscoveryGroupEntity parentItem = mList.get(position);
		int resultType = TYPE_SINGLE_ITEM;

		// Groups with isSingleType false become stacked rows.
		if (!parentItem.isSingleType) {
			resultType = TYPE_MULTIPLE_ITEM;
		}

		return resultType;
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		} else {
			LogUtil.d("DiscoveryFunctionAdapter", "mList.size():" + mList.size());
			return mList.size();
		}

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		SingleViewHolder mSingleViewHolder = null;
		MultipleViewHolder mMultipleViewHolder = null;
		int type = getItemViewType(position);
		// A recycled row always comes from the same view type, because the ListView recycles per
		// getItemViewType, so its tag holds the matching holder class.
		if (row == null) {
			switch (type) {
			case TYPE_SINGLE_ITEM:
				row = inflater.inflate(R.layout.item_discovery_single_item, null);
				mSingleViewHolder = new SingleViewHolder();
				mSingleViewHolder.title_frameLayout = (FrameLayout) row.findViewById(R.id.title_frameLayout);
				mSingleViewHolder.title_line_devider_top = row.findViewById(R.id.title_line_devider_top);
				mSingleViewHolder.title_line_devider_bottom = row.findViewById(R.id.title_line_devider_bottom);
				mSingleViewHolder.rlContentLayout = (RelativeLayout) row.findViewById(R.id.rl_content_layout);
				mSingleViewHolder.image = (RemoteImageView) row.findViewById(R.id.imageview);
				mSingleViewHolder.text = (BadgeTextView) row.findViewById(R.id.textview);
				mSingleViewHolder.datetime = (TextView) row.findViewById(R.id.datetime);
				mSingleViewHolder.arrow = (ImageView) row.findViewById(R.id.imageView_arrow);
				mSingleViewHolder.music = (ImageView) row.findViewById(R.id.main_fm_music_icon);
				mSingleViewHolder.divider = row.findViewById(R.id.dividerview);
				row.setTag(mSingleViewHolder);
				break;
			case TYPE_MULTIPLE_ITEM:
				row = inflater.inflate(R.layout.item_discovery_mutilple_item, null);
				mMultipleViewHolder = new MultipleViewHolder();
				mMultipleViewHolder.title_frameLayout = (FrameLayout) row.findViewById(R.id.title_frameLayout);
				mMultipleViewHolder.title_line_devider_top = row.findViewById(R.id.title_line_devider_top);
				mMultipleViewHolder.title_line_devider_bottom = row.findViewById(R.id.title_line_devider_bottom);
				mMultipleViewHolder.mLinearContent = (LinearLayout) row.findViewById(R.id.ll_content);
				row.setTag(mMultipleViewHolder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_SINGLE_ITEM:
				mSingleViewHolder = (SingleViewHolder) row.getTag();
				break;
			case TYPE_MULTIPLE_ITEM:
				mMultipleViewHolder = (MultipleViewHolder) row.getTag();

				break;
			}
		}
		DiscoveryGroupEntity itemParent = mList.get(position);
		switch (type) {
		case TYPE_SINGLE_ITEM:
			// Only the first entry is shown, so the group's list must hold at least one element.
			CommonUseEntity item = itemParent.list.get(0);
			// The else branch restores the title bar because a reused row may have hidden it for
			// an earlier group.
			if (itemParent.isHaveAD) {
				mSingleViewHolder.title_frameLayout.setVisibility(View.GONE); 
			}else{
				mSingleViewHolder.title_frameLayout.setVisibility(View.VISIBLE); 
				mSingleViewHolder.title_frameLayout.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor31"));
			}
			
			mSingleViewHolder.title_line_devider_top.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor33"));
			mSingleViewHolder.title_line_devider_bottom.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor33"));
			mSingleViewHolder.rlContentLayout.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor29"));
			mSingleViewHolder.arrow.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "arrow_right"));
			// getImage yields 0 for unmapped ids; the bundled drawable is set before the icon URL
			// is passed to the RemoteImageView.
			mSingleViewHolder.image.setImageResource(getImage(item.getId()));
			mSingleViewHolder.image.setImageUrl(item.getIconurl());
			mSingleViewHolder.text.setText(item.getTitle());
			
			// Badge styling is reapplied on every bind, then the badge is shown only when
			// showbubble is 1.
			mSingleViewHolder.text.setBadgeRadius(radius);
			mSingleViewHolder.text.setBadgePadding(paddingHorizontal, paddingVertical);
			mSingleViewHolder.text.setMode(4);
			mSingleViewHolder.text.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
			
			if(item.getShowbubble()==1){
				mSingleViewHolder.text.showBadge();
			}else{
				mSingleViewHolder.text.hideBadge();
			}
			
			// Only id 13 uses the music icon; its drawable is cast to AnimationDrawable and
			// started or stopped by isPlayed. Other ids hide the icon, since a recycled row may
			// have shown it.
			if (item.getId() == 13) {
				if (isPlayed) {
					animation = (AnimationDrawable) mSingleViewHolder.music.getDrawable();
					mSingleViewHolder.music.setVisibility(View.VISIBLE);
					animation.start();
				} else {
					animation = (AnimationDrawable) mSingleViewHolder.music.getDrawable();
					animation.stop();
					mSingleViewHolder.music.setVisibility(View.GONE);
				}
			} else {
				mSingleViewHolder.music.setVisibility(View.GONE);
			}
			// The datetime appears only for id 13 with a non-empty radioDatetime; id 13 with an
			// empty string hides it.
			if (item.getId() == 13 && !TextUtils.isEmpty(radioDatetime)) {
				mSingleViewHolder.datetime.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
				mSingleViewHolder.datetime.setVisibility(View.VISIBLE);
				mSingleViewHolder.datetime.setText(radioDatetime);
			} else {
				mSingleViewHolder.datetime.setVisibility(View.GONE);
			}
			break;
		case TYPE_MULTIPLE_ITEM:
			mMultipleViewHolder.title_frameLayout.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor31"));
			mMultipleViewHolder.title_line_devider_top.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor33"));
			mMultipleViewHolder.title_line_devider_bottom.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor33"));
			// Child views are rebuilt from scratch on each bind; the stacked content is not
			// recycled per child.
			buildItemView(mMultipleViewHolder.mLinearContent, itemParent.list);
			break;
		}

		return row;
	}

	private void buildItemView(LinearLayout mLinearContent, List<CommonUseEntity> itemParent) {
		// Clearing first keeps a reused row from piling up the previous group's children.
		mLinearContent.removeAllViews();
		for (int i = 0; i < itemParent.size(); i++) {
			View item = LayoutInflater.from(mContext).inflate(R.layout.item_discovery_mutilple_child_item, null);
			RemoteImageView image = (RemoteImageView) item.findViewById(R.id.imageview);
			BadgeTextView text = (BadgeTextView) item.findViewById(R.id.textview);
			ImageView arrow = (ImageView) item.findViewById(R.id.imageView_arrow);
			
			// Every child except the last shows a divider; with three children, the first two get
			// one.
			if(i!=itemParent.size()-1){
				View divider = item.findViewById(R.id.dividerview);
				divider.setVisibility(View.VISIBLE);
				divider.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor33"));
			}
			
			item.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor29"));
			arrow.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "arrow_right"));

			CommonUseEntity itemChild = itemParent.get(i);
			text.setText(itemChild.getTitle());
			text.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
			
			// Unlike the single row, badge sizing is applied here only when the badge is shown.
			if (itemChild.getShowbubble() == 1) {
				text.setBadgeRadius(radius);
				text.setBadgePadding(paddingHorizontal, paddingVertical);
				text.setMode(4);
				text.showBadge();
			} else {
				text.hideBadge();
			}

			image.setImageResource(getImage(itemChild.getId()));
			image.setImageUrl(itemChild.getIconurl());
			
			// The entity rides on the view under the imageView_arrow key, which mOnClickListener
			// reads back on tap.
			item.setTag(R.id.imageView_arrow, itemChild);
			item.setOnClickListener(mOnClickListener);

			// Each child takes full width and a fixed 50dp height, so a group of n children is n
			// times 50dp tall.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext, 50));
			mLinearContent.addView(item, params);
		}
	}

	static class SingleViewHolder {
		FrameLayout title_frameLayout;
		View title_line_devider_top;
		View title_line_devider_bottom;
		RelativeLayout rlContentLayout;
		RemoteImageView image;
		BadgeTextView text;
		TextView datetime;
		ImageView arrow;
		ImageView music;
		View divider;
	}
	
	
	

	static class MultipleViewHolder {
		FrameLayout title_frameLayout;
		View title_line_devider_top;
		View title_line_devider_bottom;
		LinearLayout mLinearContent;
	}

	public interface IOnItemClickListener {
		void onItemClickChild(CommonUseEntity item);
	}
	
	/**
	 * Maps entry ids 6 to 14 to bundled drawables; any other id returns 0.
	 */
	private int getImage(int m) {
		int n = 0;
		switch (m) {
		case 6:
			n = R.drawable.new_car_main_discovery_child2;
			break;
		case 7:
			n = R.drawable.new_car_main_discovery_child3;
			break;
		case 8:
			n = R.drawable.new_car_main_discovery_child6;
			break;
		case 9:
			n = R.drawable.new_car_main_discovery_child5;
			break;
		case 10:
			n = R.drawable.new_car_main_discovery_child7;
			break;
		case 11:
			n = R.drawable.new_car_main_discovery_child8;
			break;
		case 12:
			n = R.drawable.new_car_main_discovery_child4;
			break;
		case 13: // fm
			n = R.drawable.new_car_main_discovery_child1;
			break;
		case 14:
			n = R.drawable.new_car_main_discovery_child9;
			break;
		default:
			break;
		}
		return n;
	}

	/**
	 * Changes the flag without a refresh, so rows change only at the next rebind; startFMAnimation
	 * and stopFMAnimation set it and refresh at once.
	 */
	public void setPlayedState(boolean state) {
		isPlayed = state;
	}

	public void startFMAnimation() {
		isPlayed = true;
		notifyDataSetChanged();
	}

	public void stopFMAnimation() {
		isPlayed = false;
		notifyDataSetChanged();
	}

	/**
	 * Like setPlayedState, this takes effect only when rows are next bound.
	 */
	public void setRadioDatetime(String radioDatetime) {
		this.radioDatetime = radioDatetime;
	}
	
	public void setOnItemClickListener(IOnItemClickListener listener) {
		this.mIOnItemClickListener = listener;
	}

}
