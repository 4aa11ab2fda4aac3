/*
 * Binds SystemMessage items to rows with a time line and an HTML content view, restyling both
 * through SkinsUtil on each bind. The layout inflater is taken once in the constructor. Child
 * views are cached on each row through a ViewHolder tag, so recycled rows skip the lookups.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.SystemMessage;
import com.miravex.autohome.business.user.owner.ui.view.TextViewFixTouchConsume;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class OwnerSystemPageAdapter extends ArrayListAdapter<SystemMessage> {
    private LayoutInflater mInflater;

    public OwnerSystemPageAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        final SystemMessage item = mList.get(position);

        if (null == row) {
            holder = new ViewHolder();

            row = mInflater.inflate(R.layout.item_user_system_msg, null);

            holder.tvTime = (TextView) row.findViewById(R.id.tv_system_msg_time);
            holder.tvContent = (TextViewFixTouchConsume) row.findViewById(R.id.tv_system_msg_content);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Colours and backgrounds are reapplied on every bind, so a recycled row always takes the
        // values SkinsUtil returns now.
        row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        holder.tvTime.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        holder.tvContent.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
        holder.tvContent.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "system_msg_content_bg"));

        // Content is handed to the custom text view as HTML markup rather than set as plain text.
        holder.tvContent.setTextViewHTML(item.content);
        holder.tvTime.setText(item.time);


        return row;
    }

    static class ViewHolder {
        public TextView tvTime;
        public TextViewFixTouchConsume tvContent;
    }
}
