/*
 * Binds TopicEntity search results to rows of the searchtopic_cellview layout, reusing rows
 * through a ViewHolder in the view tag. Each row shows the highlighted title as HTML, the reply
 * count, the poster name and the post date, and shows a watermark image only for one topic type.
 * Text colors and the row background come from SkinsUtil on each bind.
 */
package com.miravex.autohome.business;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class SearchTopicAdapter extends ArrayListAdapter<TopicEntity> {

    public SearchTopicAdapter(Activity context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View row;
        row = convertView;

        // There is no range check here, so position must be below mList.size().
        TopicEntity entity = mList.get(position);

        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            convertView = inflater
                    .inflate(R.layout.searchtopic_cellview, parent, false);
            holder = new ViewHolder();
            holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
            holder.postUserName = (TextView) convertView
                    .findViewById(R.id.txtreman);
            holder.txttime = (TextView) convertView.findViewById(R.id.txttime);
            holder.txtreplyCount = (TextView) convertView
                    .findViewById(R.id.txtreplyCount);
            holder.ivWaterMark = (ImageView) convertView.findViewById(R.id.iv_watermark);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The watermark shows only when the topic type equals "精" exactly. Setting GONE in the
        // other branch matters because a recycled row may still be showing it from an earlier
        // topic.
        if (entity.getTopicType().equals("精")) {

            holder.ivWaterMark.setVisibility(View.VISIBLE);
        } else {

            holder.ivWaterMark.setVisibility(View.GONE);
        }

        // redtitle carries the font tags that SearchTopicRequest puts in place of <B>, so the
        // matched keyword is rendered in red.
        holder.tvname.setText(Html.fromHtml(entity.getRedtitle()));
        // Example: a reply count of 12 displays as "12回".
        holder.txtreplyCount.setText(entity.getReplyCounts() + "回");
        holder.postUserName.setText(entity.getPostUserName());
        // The date is shown after the "发布:" label as the text from the entity, with no formatting
        // here.
        holder.txttime.setText("发布:" + entity.getPostTopicDate());
        holder.tvname.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
        holder.txtreplyCount.setTextColor(SkinsUtil.getColor(mContext,
                "textcolor01"));
        holder.postUserName.setTextColor(SkinsUtil.getColor(mContext,
                "textcolor01"));
        holder.txttime.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        // 设置item点击效果
        convertView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
                "bg_list_item"));
        return convertView;

    }

    static class ViewHolder {
        TextView tvname;
        TextView postUserName;
        TextView txttime;
        TextView txtreplyCount;
        ImageView ivWaterMark;

    }

}
