/*
 * Fills the rows of a sectioned list with per-spec rating data: the spec name, the average score
 * as text and as stars, and a participant count. It also applies the current skin's colours and
 * drawables. Each inflated row keeps its child views in a ViewHolder stored as the view's tag, so
 * a recycled row is bound again without new lookups. setBgColorAndDrawable holds the skin styling
 * for the holder's views; getItemView calls it on every bind.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.KoubeiEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.StarsLayout;
import com.miravex.autohome.common.view.pinnedheader.SimpleSectionAdapter;

public class SeriesKoubeiChildAdapter extends SimpleSectionAdapter {
    /**
     * Holds the row's child views, looked up once when the row is inflated and then read back from
     * the tag each time the row is reused.
     */
    static class ViewHolder {
        RelativeLayout container;
        TextView txtSpecName;
        TextView txtCounts;
        TextView txtPartcipates;
        StarsLayout stars;
        ImageView imgArrow;
    }

    public SeriesKoubeiChildAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getItemView(int sectionId, int position, View convertView,
            ViewGroup parent) {
        View row = convertView;
        // The item is cast straight to KoubeiEntity, so every section's data must hold only that
        // type.
        final KoubeiEntity koubei = (KoubeiEntity) getItem(sectionId, position);
        ViewHolder holder;
        // A layout is inflated only when there is no recycled row. The holder is stored as the tag
        // so the else branch can fetch it.
        if (row == null) {
            row = ((Activity) context).getLayoutInflater().inflate(
                    2130903145, null);

            holder = new ViewHolder();
            holder.txtSpecName = (TextView) row
                    .findViewById(R.id.series_detail_char_txt_specification);
            holder.txtCounts = (TextView) row
                    .findViewById(R.id.series_detail_char_txt_counts);
            holder.txtPartcipates = (TextView) row
                    .findViewById(R.id.series_detail_char_txt_partcipate);
            holder.stars = (StarsLayout) row
                    .findViewById(R.id.series_detail_char_stars);
            holder.container = (RelativeLayout) row
                    .findViewById(R.id.series_detail_char_container);
            holder.imgArrow = (ImageView) row
                    .findViewById(R.id.image_char_level_arrow);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Skin styling is read again on every bind rather than once at inflation, so a reused row
        // also takes the current skin.
        holder.stars.setColorAndDrawable((Activity) context);
        holder.txtSpecName.setText(koubei.getSpecName());

        // temp stays 0 when getAverage is null or not numeric, because both exceptions are caught.
        // For example "0", null and "abc" all show the no-score text, while "4.5" shows "4.5分".
        // The raw string is shown, not the parsed float.
        float temp = 0;
        try {
            temp = Float.parseFloat(koubei.getAverage());
        } catch (Exception e) {
        }
        if (temp == 0) {
            holder.txtCounts.setText("无评分");
        } else {
            holder.txtCounts.setText(koubei.getAverage() + "分");
        }

        holder.txtPartcipates.setText(koubei.getParticipants() + "人参与评分");

        // If parsing fails, the stars are reset to zero for this row.
        try {
            holder.stars.setCounts(Float.parseFloat(koubei.getAverage()));
        } catch (Exception e) {
            holder.stars.setCounts(0);
        }

        // The row background is set after the holder styling, on the row itself rather than on the
        // container.
        setBgColorAndDrawable(holder);
        row.setBackgroundDrawable(SkinsUtil.getDrawable(context,
                "bg_list_item"));
        return row;
    }

    /**
     * A null holder leaves everything unchanged.
     */
    public void setBgColorAndDrawable(ViewHolder holder) {
        if (holder != null) {
            holder.container.setBackgroundColor(SkinsUtil.getColor(context,
                    "bgcolor01"));
            holder.txtSpecName.setTextColor(SkinsUtil.getColor(context,
                    "textcolor04"));
            holder.txtPartcipates.setTextColor(SkinsUtil.getColor(context,
                    "textcolor05"));
            holder.imgArrow.setImageDrawable(SkinsUtil.getDrawable(context,
                    "arrow_right"));
        }

    }
}
