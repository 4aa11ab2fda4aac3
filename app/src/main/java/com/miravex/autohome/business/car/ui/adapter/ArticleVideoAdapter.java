/*
 * Binds ArticleListBean.ArticleBean items to the shared article row layout, with a logo, title,
 * date and reply count. Each row is restyled from the current skin every time it is bound. The
 * constructor caches a skin placeholder logo through resetDrawable, and getView shows it before
 * asking the view to load the item's own picture. setmClickType controls whether the reply count
 * appears in any row, and the change takes effect the next time rows are bound.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.ArticleListBean;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class ArticleVideoAdapter extends ArrayListAdapter<ArticleListBean.ArticleBean> {

    private Drawable mLogoDrawable;
    /**
     * The default 1 shows the reply count. Only the value 3 hides it.
     */
    private int mClickType = 1;

    public ArticleVideoAdapter(Activity context) {
        super(context);
        resetDrawable();
    }

    /**
     * Replaces the cached placeholder with the drawable from the current skin. getView only reuses
     * the cached one, so this must be called after a skin switch for rows to pick up the new logo.
     */
    public void resetDrawable() {
        mLogoDrawable = SkinsUtil.getDrawable(mContext, "logo_640_320");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        ArticleListBean.ArticleBean item = mList.get(position);
        // A new row looks up its four views once and stores them in a ViewHolder kept as the row's
        // tag. A recycled row just reads the tag, so everything set below must be reapplied to
        // overwrite the previous item's content.
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(
                    R.layout.list_item_article_list, null);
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
        row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
                "bg_list_item"));
        holder.nLogo.setImageDrawable(mLogoDrawable);
        holder.nTitle.setTextColor(SkinsUtil
                .getColor(mContext, "textcolor06"));
        holder.nDate.setTextColor(SkinsUtil.getColor(mContext,
                "textcolor01"));
        holder.nReplycount.setTextColor(SkinsUtil.getColor(mContext,
                "textcolor01"));

        // The read flag decides the final title colour and replaces the value set a few lines
        // above: textcolor01 when read, textcolor06 otherwise.
        holder.nTitle.setTextColor(SkinsUtil.getColor(mContext,
                item.isHasRead() ? "textcolor01" : "textcolor06"));
        holder.nLogo.setImageUrl(item.getSmallpic());
        holder.nTitle.setText(item.getTitle());
        holder.nDate.setText(item.getTime());
        LogUtil.d("JIMMY", "mClickType : " + mClickType);
        // Both branches set visibility, so a recycled row hidden under one click type becomes
        // visible again after the type changes.
        if (3 == mClickType) {
            holder.nReplycount.setVisibility(View.GONE);
        } else {
            holder.nReplycount.setVisibility(View.VISIBLE);
            // The reply count is followed by a fixed label; a count of 7 becomes "7" plus the
            // label.
            holder.nReplycount.setText(item.getReplycount() + "评论");
        }
        return row;
    }

    private static class ViewHolder {
        public RemoteImageView nLogo;
        public TextView nTitle;
        public TextView nDate;
        public TextView nReplycount;
    }

    public void setmClickType(int mClickType) {
        this.mClickType = mClickType;
    }

}
