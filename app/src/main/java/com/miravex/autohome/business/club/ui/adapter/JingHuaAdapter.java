/*
 * Shows featured forum topics as list rows with a thumbnail, title, reply count and club name.
 * Rows are recycled through a view holder, and night mode is applied last. Title color marks
 * whether the topic has been read, and promoted items show a tag in place of the reply count.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

/**
 * 精华论坛列表
 * 
 */
public class JingHuaAdapter extends ArrayListAdapter<TopicEntity> {

	public JingHuaAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		TopicEntity item = mList.get(position);
		if (view == null) {
			view = mContext.getLayoutInflater().inflate(R.layout.communite_jinghua_lvitem, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (RemoteImageView) view.findViewById(R.id.club_item_img);
			viewHolder.topicTitle = (TextView) view.findViewById(R.id.topic_title_text);
			viewHolder.topicReplyCounts = (TextView) view.findViewById(R.id.reply_count);
			viewHolder.clubName = (TextView) view.findViewById(R.id.club_name);
			viewHolder.ad = (TextView) view.findViewById(R.id.ad_tag);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The placeholder goes in before the URL so a recycled row does not keep the previous
		// topic's thumbnail.
		viewHolder.image.setImageDrawable(SkinsUtil.getDrawable(mContext, "logo_180_136"));
		viewHolder.image.setImageUrl(item.getImgUrl());
		viewHolder.topicTitle.setText(item.getTitle());
		// 已阅读与未阅读使用不同颜色
		viewHolder.topicTitle.setTextColor(item.isHaveRead() ? SkinsUtil.getColor(mContext, "textcolor01")
				: SkinsUtil.getColor(mContext, "textcolor06"));
		viewHolder.topicReplyCounts.setText(item.getReplyCounts() + "回帖");

		viewHolder.clubName.setText(item.getBbsName());

		// For an ad, the reply count becomes INVISIBLE and keeps its space, while on normal rows
		// the tag is GONE. Both branches set both views because rows are recycled between ad and
		// non-ad items.
		if (item.isAD()) {
			viewHolder.ad.setText("推广");
			viewHolder.ad.setVisibility(View.VISIBLE);
			viewHolder.topicReplyCounts.setVisibility(View.INVISIBLE);

		} else {
			viewHolder.ad.setVisibility(View.GONE);
			viewHolder.topicReplyCounts.setVisibility(View.VISIBLE);
		}
		view = NightModeHelper.getNightView(view, mContext);

		return view;

	}

	static class ViewHolder {
		TextView topicTitle;
		RemoteImageView image;
		TextView topicReplyCounts;
		TextView clubName;
		TextView ad;
	}
}
