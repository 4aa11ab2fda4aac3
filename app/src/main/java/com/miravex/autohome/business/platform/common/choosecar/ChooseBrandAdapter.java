/*
 * Renders each brand row of the sectioned brand list, reading the entity for a section and
 * position from the base adapter's data and showing its icon and name. Rows are recycled: a
 * freshly inflated row gets a ViewHolder in its tag, and later calls reuse that holder instead of
 * looking the views up again.
 */
package com.miravex.autohome.business.platform.common.choosecar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class ChooseBrandAdapter extends SimpleSectionAdapter {

    public ChooseBrandAdapter(Context context) {
        super(context);
    }

    static class ViewHolder {
        RemoteImageView img;
        TextView name;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // For a negative section or position the recycled view is returned as is, which may be
        // null.
        if (section >= 0 && position >= 0) {
            QuickIndexBaseEntity brandsEntity = (QuickIndexBaseEntity) getItem(section, position);
            ViewHolder holder;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.item_car_indexlist, null);
                holder = new ViewHolder();
                holder.img = (RemoteImageView) row.findViewById(R.id.riv_item_car_list_backgroud);
                holder.name = (TextView) row.findViewById(R.id.tv_item_car_list_index_letter);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // Resetting to the placeholder logo first keeps a recycled row from holding the
            // previous brand's image before the new URL is applied.
            holder.img.setImageDrawable(SkinsUtil.getDrawable(context, "logo_80_80"));
            holder.img.setImageUrl(brandsEntity.getBaseIcon());
            holder.name.setText(brandsEntity.getBaseName());
            // The list receives the view returned by the night-mode helper, which is not
            // necessarily the inflated row.
            row = NightModeHelper.getNightView(row, context);
        }
        return row;
    }
}
