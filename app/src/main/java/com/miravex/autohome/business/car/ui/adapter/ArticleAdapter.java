/*
 * Binds a list of ArticleEntity items to article rows showing a logo, title, date and reply count,
 * and restyles each row from the current skin every time it is bound. The constructor loads the
 * placeholder logo once through resetDrawable, and getView shows that placeholder before asking
 * the view to load the item's small picture. setmClickType switches the reply-count line for all
 * rows, and the change shows on the next bind.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.ArticleEntity;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class ArticleAdapter extends ArrayListAdapter<ArticleEntity> {

	private Drawable mLogoDrawable;
	/**
	 * Only the value 10003 hides the reply count; the default 10000 and any other value show it.
	 */
	private int mClickType = 10000;

	public ArticleAdapter(Activity context) {
		super(context);
		resetDrawable();
	}

	/**
	 * Re-reads the placeholder from the skin. getView never reloads it, so after a skin change
	 * this must be called or rows keep the old drawable.
	 */
	public void resetDrawable() {
		mLogoDrawable = SkinsUtil.getDrawable(mContext, "logo_640_320");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		ArticleEntity item = mList.get(position);
		// Views are looked up once, when the row is inflated, and cached in the tag. A recycled
		// row keeps the previous item's state, so every property below is set again on each call.
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(R.layout.list_item_article_list, null);
			holder = new ViewHolder();
			holder.nLogo = (RemoteImageView) row.findViewById(R.id.ivLogo);
			holder.nTitle = (TextView) row.findViewById(R.id.tvTitle);
			holder.nDate = (TextView) row.findViewById(R.id.tvDate);
			holder.nReplycount = (TextView) row.findViewById(R.id.tvReplyCount);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		/** 更新皮肤 */
		row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
		holder.nLogo.setImageDrawable(mLogoDrawable);
		holder.nTitle.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
		holder.nDate.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		holder.nReplycount.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));

		// This overrides the title colour set just above: read items use textcolor01 and unread
		// items use textcolor06.
		holder.nTitle.setTextColor(SkinsUtil.getColor(mContext,
				item.isHaveRead() ? "textcolor01" : "textcolor06"));
		holder.nLogo.setImageUrl(item.getSmallpic());
		holder.nTitle.setText(item.getTitle());
		holder.nDate.setText(item.getTime());
		LogUtil.d("JIMMY", "mClickType : " + mClickType);
		if (10003 == mClickType) {
			holder.nReplycount.setVisibility(View.GONE);
		} else {
			holder.nReplycount.setVisibility(View.VISIBLE);
			// A fixed label follows the count, so a count of 12 shows as "12" followed by that
			// label.
			holder.nReplycount.setText(item.getReplycount() + "评论");
		}
		return row;
	}

	static class ViewHolder {
		public RemoteImageView nLogo;
		public TextView nTitle;
		public TextView nDate;
		public TextView nReplycount;
	}

	public void setmClickType(int mClickType) {
		this.mClickType = mClickType;
	}

}
