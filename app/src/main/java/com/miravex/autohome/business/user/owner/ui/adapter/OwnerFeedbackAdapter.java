/*
 * Shows a user's feedback entries, each with an optional reply. getView fills a recycled or new
 * row with the feedback time, text, up to four images, and a reply block when isanswer is
 * non-zero. It then applies the skin colors. isEnabled returns false for every position.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.FeedbackEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;

public class OwnerFeedbackAdapter extends ArrayListAdapter<FeedbackEntity> {

	public OwnerFeedbackAdapter(Activity context) {
		super(context);
	}

	/**
	 * Holds one row's views; its four image slots map to feedbackImage1 through feedbackImage4.
	 */
	class ViewHolder {
		LinearLayout feedLayout;
		TextView feedLabel;
		TextView feedTime;
		TextView feedContent;
		/**
		 * The array length caps the shown images at four, and any further URLs are ignored.
		 */
		RemoteImageView[] feedContentImages = new RemoteImageView[4];
		LinearLayout answerLayout;
		TextView answerLabel;
		TextView answerTime;
		TextView answerContent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		FeedbackEntity item = mList.get(position);
		if (view == null) {
			view = mContext.getLayoutInflater().inflate(
					R.layout.owner_feedback_item, null);
			holder = new ViewHolder();
			holder.feedLayout = (LinearLayout) view
					.findViewById(R.id.feedbackLayout);
			holder.feedLabel = (TextView) view.findViewById(R.id.feedbackLabel);
			holder.feedTime = (TextView) view.findViewById(R.id.feedbackTime);
			holder.feedContent = (TextView) view
					.findViewById(R.id.feedbackContent);
			holder.feedContentImages[0] = (RemoteImageView) view
					.findViewById(R.id.feedbackImage1);
			holder.feedContentImages[1] = (RemoteImageView) view
					.findViewById(R.id.feedbackImage2);
			holder.feedContentImages[2] = (RemoteImageView) view
					.findViewById(R.id.feedbackImage3);
			holder.feedContentImages[3] = (RemoteImageView) view
					.findViewById(R.id.feedbackImage4);
			holder.answerLayout = (LinearLayout) view
					.findViewById(R.id.answerLayout);
			holder.answerLabel = (TextView) view.findViewById(R.id.answerLabel);
			holder.answerTime = (TextView) view.findViewById(R.id.answerTime);
			holder.answerContent = (TextView) view
					.findViewById(R.id.answerContent);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The feedback time is shown exactly as stored, with no reformatting.
		holder.feedTime.setText(item.getFeedtime());

		// 反馈内容
		if (!TextUtils.isEmpty(item.getFeedcontent())) {
			holder.feedContent.setVisibility(View.VISIBLE);
			holder.feedContent.setText(item.getFeedcontent());
		} else {
			holder.feedContent.setVisibility(View.GONE);
		}

		// 反馈图片
		ArrayList<String> images = item.getImageUrls();
		// A null URL list counts as zero, which hides all four slots; with two URLs, slots 0 and 1
		// are shown and slots 2 and 3 are hidden.
		int imgCount = (item.getImageUrls() == null ? 0 : images.size());
		for (int i = 0; i < 4; i++) {
			if (i < imgCount) {
				// Background, default image and URL are set again on each bind, because a recycled
				// slot may still hold the previous item's settings.
				holder.feedContentImages[i]
						.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,"feedback_image_bg"));
				holder.feedContentImages[i].setVisibility(View.VISIBLE);
				holder.feedContentImages[i].setDefaultImage(SkinsUtil
						.getDrawable(mContext,"logo_80_80"));
				// An empty URL entry is passed as an empty string.
				holder.feedContentImages[i].setImageUrl(TextUtils
						.isEmpty(images.get(i)) ? "" : images.get(i));

			} else {
				// Unused slots must be hidden explicitly, or a recycled row keeps showing images
				// from an earlier item.
				holder.feedContentImages[i].setVisibility(View.GONE);
			}
		}

		// 回复
		if (item.getIsanswer() != 0) {
			holder.answerTime.setText(item.getAnswertime());
			holder.answerContent.setText(item.getAnswercontent());
			holder.answerLayout.setVisibility(View.VISIBLE);
		} else {
			holder.answerLayout.setVisibility(View.GONE);
		}

		// 设置皮肤

		holder.feedLabel.setTextColor(SkinsUtil.getColor(mContext,"textcolor01"));
		holder.feedTime.setTextColor(SkinsUtil.getColor(mContext,"textcolor01"));
		holder.feedContent.setTextColor(SkinsUtil.getColor(mContext,"textcolor04"));
		holder.answerLabel.setTextColor(SkinsUtil
				.getColor(mContext, "textcolor01"));
		holder.answerTime.setTextColor(SkinsUtil
				.getColor(mContext, "textcolor01"));
		holder.answerContent.setTextColor(SkinsUtil.getColor(mContext,"textcolor04"));

		return view;
	}

	/**
	 * Every row reports itself as disabled, so list rows do not respond to item clicks or
	 * selection.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
