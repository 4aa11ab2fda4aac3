/*
 * Shows hot club topics as list rows with a title, a shortened post time, the forum name, a reply
 * count and an icon that marks topics with a small picture. Items live in the adapter's own public
 * list, not the inherited mList: setList extends it, and getCount, getItem and getView read it.
 * Title color tells read topics from unread ones, and the other colors come from the current skin.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门俱乐部
 * 
 */
public class HotclubAdapter extends ArrayListAdapter<TopicEntity> {

	/**
	 * Backing store for every row; only setList adds to it.
	 */
	public List<TopicEntity> list = new ArrayList<TopicEntity>();

	public HotclubAdapter(Activity context) {
		super(context);
		mContext = context;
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
	public void setList(List<TopicEntity> subList) {
		list.addAll(subList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		if (view == null) {
			view = mContext.getLayoutInflater().inflate(R.layout.club_hot_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.club_title_tv = (TextView) view.findViewById(R.id.club_title_tv);

			viewHolder.club_date_tv = (TextView) view.findViewById(R.id.club_date_tv);

			viewHolder.hasPic_iv = (ImageView) view.findViewById(R.id.hasPic_iv);

			viewHolder.bbs_name_tv = (TextView) view.findViewById(R.id.bbs_name_tv);

			viewHolder.reply_count_tv = (TextView) view.findViewById(R.id.reply_count_tv);

			viewHolder.hotclub_list_item_lay = view.findViewById(R.id.hotclub_list_item_lay);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		TopicEntity tEntity = list.get(position);

		viewHolder.club_title_tv.setText(tEntity.getTitle());
		viewHolder.club_date_tv.setText(getFormatterTime(tEntity.getPostTopicDate()));
		viewHolder.bbs_name_tv.setText(tEntity.getBbsName());
		viewHolder.reply_count_tv.setText(tEntity.getReplyCounts() + "回帖");

		// 日夜间模式显示
		viewHolder.hotclub_list_item_lay.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));

		viewHolder.club_title_tv.setTextColor(tEntity.isHaveRead() ? SkinsUtil.getColor(mContext, "textcolor01")
				: SkinsUtil.getColor(mContext, "textcolor06"));
		viewHolder.club_date_tv.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));

		viewHolder.bbs_name_tv.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		viewHolder.reply_count_tv.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));

		if (tEntity.getIsHavePic() == 1) {// 1表示有小图
			viewHolder.hasPic_iv.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
			// between topics with and without pictures.
			viewHolder.hasPic_iv.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	/**
	 * Keeps characters 5 through 15, which drops the year and the seconds from the expected
	 * timestamp format. A string shorter than 16 characters throws
	 * StringIndexOutOfBoundsException, and a null time throws NullPointerException.
	 */
	private String getFormatterTime(String time) {
		// eg:2011-12-22 13:25:47 -> 12-22 13:25
		return time.substring(5, 16);
	}

	static class ViewHolder {
		TextView club_title_tv;
		TextView club_date_tv;
		ImageView hasPic_iv;
		TextView bbs_name_tv;
		TextView reply_count_tv;
		View hotclub_list_item_lay;
	}
}
