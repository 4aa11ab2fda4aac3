/*
 * Lists forum replies in the owner area. The constructor caches two skin colors through
 * resetDrawableAndColor, which can be run again later; getView uses those together with colors it
 * looks up on each bind. A tap on the avatar or the name opens OwnerSubActivity for the replier
 * and records an analytics count. The review button passes the item to OwnerForumFragment.publish.
 * tvoriginalcontent shows the quoted source, chosen by reply type.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.ClubReplyEntity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerForumFragment;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class OwnerForumAdapter extends ArrayListAdapter<ClubReplyEntity> {
	/**
	 * Cached colors that are refreshed only when resetDrawableAndColor runs.
	 */
	private int mTextColor04;
	private int mTextColor01;

	/**
	 * Receives the item when a row's review button is tapped.
	 */
	OwnerForumFragment mOwnerForumFragment;

	@SuppressWarnings("deprecation")
	public OwnerForumAdapter(Activity context,
			OwnerForumFragment ownerReviewFragment) {
		super(context);
		this.mContext = context;
		mOwnerForumFragment = ownerReviewFragment;

		resetDrawableAndColor();
	}

	/**
	 * Re-reads textcolor01 and textcolor04; only rows bound after this call pick up the new
	 * values.
	 */
	public void resetDrawableAndColor() {

		mTextColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		mTextColor04 = SkinsUtil.getColor(mContext, "textcolor04");

	}

	/**
	 * Cached views of one row, stored as the row's tag.
	 */
	static class ViewHolder {
		RemoteImageView ivheader;
		ImageView vip;
		TextView tvname;
		TextView tvtime;
		TextView tvcontent;
		TextView tvoriginalcontent;
		LinearLayout item_me_ly;
		AHDrawableLeftCenterTextView review;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		final ClubReplyEntity item = mList.get(position);

		if (view == null) {
			view = mContext.getLayoutInflater().inflate(
					R.layout.owner_forum_item, null);
			holder = new ViewHolder();
			holder.ivheader = (RemoteImageView) view
					.findViewById(R.id.ivheader);
			holder.vip = (ImageView) view.findViewById(R.id.vip);
			holder.tvname = (TextView) view.findViewById(R.id.tvname);
			holder.tvtime = (TextView) view.findViewById(R.id.tvtime);
			holder.tvcontent = (TextView) view.findViewById(R.id.tvcontent);
			holder.tvoriginalcontent = (TextView) view
					.findViewById(R.id.tvoriginalcontent);
			holder.item_me_ly = (LinearLayout) view
					.findViewById(R.id.item_me_ly);
			holder.review = (AHDrawableLeftCenterTextView) view
					.findViewById(R.id.comment_review_txt);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,"bg_list_item"));
		
		// The default user picture is set only when there is no header URL; setImageUrl is still
		// called further down with that same value.
		if (item.getHeaderImg() == null || item.getHeaderImg().equals("")) {
			holder.ivheader.setImageDrawable(SkinsUtil.getDrawable(mContext,"userpic_default"));
		}

		// INVISIBLE, rather than GONE, keeps the badge's space so the row layout does not shift.
		holder.vip
				.setVisibility(item.getIsbusinessauth() == 1 ? View.VISIBLE
						: View.INVISIBLE);

		holder.tvname.setTextColor(mTextColor04);
		holder.tvtime.setTextColor(mTextColor01);
		holder.tvcontent.setTextColor(mTextColor04);
		holder.review.setTextColor(SkinsUtil
				.getColor(mContext, "textcolor02"));
		holder.tvoriginalcontent.setTextColor(mTextColor01);

		holder.tvoriginalcontent.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,"bg_list_item"));

		holder.item_me_ly.setBackgroundColor(SkinsUtil.getColor(mContext,"bgcolor03"));

		// 头像监听
		holder.ivheader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OwnerSubActivity.class);
				// pageTo 3 and the replier's name and id are the extras OwnerSubActivity receives.
				intent.putExtra("pageTo", 3);
				intent.putExtra("userName", item.getReplyName());
				intent.putExtra("userid", item.getReplyUserId());
				mContext.startActivity(intent);
				UMengConstants.addUMengCount(
						"v400_userCenter_other_root",
						"个人中心-他的主页来源-论坛回复");
			}
		});

		// Tapping the name does the same as tapping the avatar: it opens the replier's page and
		// counts the same analytics event.
		holder.tvname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OwnerSubActivity.class);
				intent.putExtra("pageTo", 3);
				intent.putExtra("userName", item.getReplyName());
				intent.putExtra("userid", item.getReplyUserId());
				mContext.startActivity(intent);
				UMengConstants.addUMengCount(
						"v400_userCenter_other_root",
						"个人中心-他的主页来源-论坛回复");
			}
		});

		holder.ivheader.setImageUrl(item.getHeaderImg());
		holder.tvname.setText(item.getReplyName());
		holder.tvtime.setText(item.getReplyTime());
		String content = item.getReplyContent();
		holder.tvcontent.setText(content);
		holder.review.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOwnerForumFragment.publish(item);
			}
		});

		// Reply types other than 1 to 4 clear tvoriginalcontent in this bind.
		switch (item.getReplyType()) {
		case 1:// 帖子回复
		{
			// The prefix "回复我的帖子:" has 7 characters, so the span from 0 to 7 greys exactly the
			// prefix and leaves the topic title in the normal color.
			SpannableString sp = new SpannableString("回复我的帖子:"
					+ item.getTopicTitle());
			sp.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvoriginalcontent.setText(sp);
			break;
		}
		case 2:
		{
			// The prefix here has 5 characters, matching the span end of 5.
			SpannableString sp = new SpannableString("我的回复:"
					+ item.getMidReplyContent());
			sp.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvoriginalcontent.setText(sp);
			break;
		}
		case 3:
		case 4: {
			// The prefix here has 4 characters, matching the span end of 4.
			SpannableString sp = new SpannableString("的回复:"
					+ item.getMidReplyContent());
			sp.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The text is the middle reply's name followed by the label and content, set as a
			// plain string.
			holder.tvoriginalcontent.setText(item.getMidReplyName() + sp.toString());
			break;
		}
		default:
			holder.tvoriginalcontent.setText("");
			break;
		}
		return view;
	}

}
