/*
 * Binds each review entry in the adapter's list to a row of the owner_koubei_item layout, showing
 * its title, post time, like count and comment count. Inflated rows are reused through a
 * ViewHolder kept in the view tag, so each row's views are looked up only once. Skin background
 * and text colors are reapplied on every bind, so reused rows also pick up a skin change.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class KoubeiAdapter extends ArrayListAdapter<KoubeiResultEntity.KoubeiEntity> {

    public KoubeiAdapter(Activity context) {
        super(context);
        // Assigns the same activity to mContext after the superclass constructor returns, and the
        // inflater and skin lookups below use that field.
        this.mContext = context;
    }

    static class ViewHolder {

        TextView join_num;

        TextView zan_num;

        TextView title;

        TextView date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // A null convertView means no row is available for reuse, so one is inflated and its views
        // are cached in a holder set as the tag, which the else branch reads back.
        if (row == null) {
            // 我的口碑
            row = mContext.getLayoutInflater().inflate(R.layout.owner_koubei_item, null);
            holder = new ViewHolder();

            holder.title = (TextView) row.findViewById(R.id.owner_koubei_item_title_textview);
            holder.date = (TextView) row.findViewById(R.id.owner_koubei_item_date_textview);
            holder.zan_num = (TextView) row.findViewById(R.id.owner_koubei_item_like);
            holder.join_num = (TextView) row.findViewById(R.id.owner_koubei_item_re);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        KoubeiResultEntity.KoubeiEntity item = this.mList.get(position);

        row.setBackgroundDrawable(SkinsUtil.getDrawable(this.mContext, "bg_list_item"));

        holder.title.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor06"));
        holder.date.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));
        holder.zan_num.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));
        holder.join_num.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));

        holder.title.setText(item.getTitle());
        holder.date.setText(item.getPosttime());
        // A suffix is appended to each count, so a like count of 12 shows as "12赞" and a comment
        // count of 3 as "3评论".
        holder.zan_num.setText(item.getZan_num() + "赞");
        holder.join_num.setText(item.getJoin_num() + "评论");
        return row;
    }

}
