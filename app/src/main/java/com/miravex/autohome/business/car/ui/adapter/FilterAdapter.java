/*
 * Lists SeriesEntity results as rows showing an image, a factory-and-series name, the level and
 * the price range. Rows are recycled through a ViewHolder stored in the view tag. All data, text
 * colours and the background are bound again on every call, so a recycled row shows only the
 * current item and the current skin.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class FilterAdapter extends ArrayListAdapter<SeriesEntity> {

    public FilterAdapter(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        SeriesEntity seriesEntity = mList.get(position);
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(
                    R.layout.list_item_series_compare, null);
            holder = new ViewHolder();
            holder.img = (RemoteImageView) row.findViewById(R.id.ivImg);
            holder.name = (TextView) row.findViewById(R.id.tvName);
            holder.txtCarLevel = (TextView) row.findViewById(R.id.txtCarLevel);
            holder.price2 = (TextView) row.findViewById(R.id.price2);
            // The default picture is set only when the row is created, since it is the same for
            // every item. The item's URL is set again on each bind.
            holder.img.setDefaultImage(R.drawable.ic_default_pic_320);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.img.setImageUrl(seriesEntity.getImgUrl());
        holder.txtCarLevel.setText(seriesEntity.getLevel());
        // The factory name and series name are joined with a hyphen, so factory "F" and series "S"
        // show as "F-S".
        holder.name.setText(seriesEntity.getFactoryName() + "-"
                + seriesEntity.getName());
        holder.price2.setText(seriesEntity.getPricebetween());
		/** 重设皮肤 */
        holder.name.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
        holder.txtCarLevel.setTextColor(SkinsUtil.getColor(mContext,
                "textcolor05"));
        holder.price2.setTextColor(SkinsUtil.getColor(mContext, "textcolor07"));

        // The background drawable is set on every bind, so recycled rows follow a skin change.
        row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
                "bg_list_item"));
        return row;
    }

    static class ViewHolder {
        RemoteImageView img;
        TextView name;
        TextView txtCarLevel;
        TextView price2;
    }
}
