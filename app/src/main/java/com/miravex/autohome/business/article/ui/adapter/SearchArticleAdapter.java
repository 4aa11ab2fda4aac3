/*
 * Shows article search results, with each row giving the title, category, time and reply count.
 * Title and category are parsed as HTML, so any markup in them appears as styled text. Rows are
 * recycled through a ViewHolder kept in the row's tag, and colors and the background are taken
 * from the current skin on every bind.
 */
package com.miravex.autohome.business.article.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

/**
 * 文章搜索列表
 * 
 */
public class SearchArticleAdapter extends ArrayListAdapter<NewsEntity> {

    /**
     * 文章搜索列表适配器
     * 
     * @param mBaseActivity
     */
    public SearchArticleAdapter(Activity mBaseActivity) {
        super(mBaseActivity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        NewsEntity item = mList.get(position);

        // Only a new row gets its views looked up. The holder is read back from the tag below in
        // both cases, so a new row and a recycled row are bound the same way.
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(R.layout.search_news_item, null);
            ViewHolder holder = new ViewHolder();
            holder.nTitle = (TextView) row.findViewById(R.id.title);
            holder.nType = (TextView) row.findViewById(R.id.type);
            holder.nDate = (TextView) row.findViewById(R.id.date);
            holder.nConut = (TextView) row.findViewById(R.id.replycount);
            row.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) row.getTag();
        holder.nTitle.setText(Html.fromHtml(item.getTitle()));
        holder.nDate.setText(item.getTime());
        // The category is trimmed before HTML parsing, so spaces around it do not appear in the
        // row.
        holder.nType.setText(Html.fromHtml(item.getType().trim()));
        // The reply count is followed by the word for "comments"; a count of 12 shows as "12评论".
        holder.nConut.setText(item.getReplycount() + "评论");

        // Text colors and the background are set on each bind, so recycled rows show the current
        // skin's values.
        holder.nTitle.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
        holder.nType.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        holder.nDate.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        holder.nConut.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));

        row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        return row;
    }

    static class ViewHolder {
        public TextView nTitle; // 文章标题
        public TextView nType; // 栏目
        public TextView nDate; // 日期
        public TextView nConut; // 评论

    }
}
