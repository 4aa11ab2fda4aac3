/*
 * Fills owner_app_item rows with an app recommendation's icon, name and description, reusing
 * inflated rows through a tagged ViewHolder. Skin background, text colors and the placeholder icon
 * are applied on each bind, before the icon URL is loaded.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class OwnerAppAdapter extends ArrayListAdapter<AppRecommandEntity> {

    public OwnerAppAdapter(Activity context) {
        super(context);
    }

    class ViewHolder {
        RemoteImageView image;
        TextView name;
        TextView desc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        AppRecommandEntity item = this.mList.get(position);
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(R.layout.owner_app_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) row.findViewById(R.id.owner_app_item_name_txt);
            holder.desc = (TextView) row.findViewById(R.id.owner_app_item_desc_txt);
            holder.image = (RemoteImageView) row.findViewById(R.id.owner_app_item_img);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        row.setBackgroundDrawable(SkinsUtil.getDrawable(this.mContext, "bg_list_item"));

        // The placeholder is set before the URL, so a reused row shows the default logo rather
        // than a previous app's icon while the new one loads.
        holder.image.setDefaultImage(SkinsUtil.getDrawable(this.mContext, "logo_80_80"));
        holder.image.setImageUrl(item.getIconUrl());

        holder.name.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor06"));
        holder.name.setText(item.getAppName());

        holder.desc.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));
        // Removes every literal "<BR>" (matched case-sensitively) from the description, so
        // "Fast<BR>Lite" shows as "FastLite".
        holder.desc.setText(item.getAppDesc().replace("<BR>", ""));

        return row;
    }

}
