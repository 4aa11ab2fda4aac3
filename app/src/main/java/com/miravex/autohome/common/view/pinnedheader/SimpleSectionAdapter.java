/*
 * Adapts a map of section names to entity lists for a sectioned list. The names become header
 * rows, and each list's entities become item rows with an icon and a title. setData copies the
 * keys and values into two parallel lists that share indexes, and every count, item and view
 * lookup reads them by section index. Before setData is called, the adapter reports zero sections
 * and returns null items.
 */
package com.miravex.autohome.common.view.pinnedheader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleSectionAdapter extends SectionedBaseAdapter {
    protected Context context;
    private ArrayList<String> sections;
    private ArrayList<List<QuickIndexBaseEntity>> values;

    public SimpleSectionAdapter(Context context) {
        this.context = context;
    }

    public void setData(Map<String, List<QuickIndexBaseEntity>> map) {
        // Keys and values are read from the same map, so index i of sections and index i of values
        // belong to the same entry; the map must be non-null.
        sections = new ArrayList<>(map.keySet());
        values = new ArrayList<List<QuickIndexBaseEntity>>(map.values());
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        if (sections == null || values == null)
            return null;

        // Negative indexes give null; indexes past the end are not checked, so the caller must
        // keep them in range.
        if (section < 0 || position < 0)
            return null;

        return values.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports an id of 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getCountForSection(int section) {
        if (sections == null || values == null || section < 0)
            return 0;

        return values.get(section).size();
    }

    class ItemViewHolder {
        RemoteImageView img;
        TextView name;

    }

    /** 设置Item的布局 */
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (section < 0 || position < 0) {
            // Negative positions hand back the recycled view unchanged, which may be null.
            return row;
        }

        ItemViewHolder holder;
        QuickIndexBaseEntity brandsEntity = (QuickIndexBaseEntity) getItem(section, position);

        // A new row is inflated only when none can be reused; a reused row carries its holder in
        // its tag.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.quickindex_listview_item, parent, false);
            holder = new ItemViewHolder();
            holder.img = (RemoteImageView) row.findViewById(R.id.listview_item_image);
            holder.name = (TextView) row.findViewById(R.id.listview_item_title);
            row.setTag(holder);
        } else {
            holder = (ItemViewHolder) row.getTag();
        }
        // The placeholder is set first so a reused row does not keep the previous entity's image.
        holder.img.setImageDrawable(SkinsUtil.getDrawable(context, "logo_80_80"));
        // An empty or null icon URL hides the image view instead of loading it.
        if (TextUtils.isEmpty(brandsEntity.getBaseIcon())) {
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageUrl(brandsEntity.getBaseIcon());
        }
        holder.name.setText(brandsEntity.getBaseName());
        row = NightModeHelper.getNightView(row, context);
        return row;
    }

    class SectionViewHolder {
        TextView txtViewLeft;

        View line_title_top;
        View line_title_divider1;
        View line_title_divider2;

        RelativeLayout rlTitle;
    }

    public Object getSection(int section) {
        // Only a negative index or missing data returns null; an index that is too large throws.
        return sections == null || section < 0 ? null : sections.get(section);
    }

    /** 设置Header的布局 */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View row = convertView;

        if (section < 0) {
            return row;
        }
        SectionViewHolder holder;
        String baseViewitem = (String) getSection(section);
        if (row == null) {
            holder = new SectionViewHolder();
            // Inflated without a parent, so the header row gets no layout params from the list
            // here.
            row = LayoutInflater.from(context).inflate(R.layout.common_title_leftright, null);
            holder.rlTitle = (RelativeLayout) row.findViewById(R.id.rlTitle);
            holder.line_title_top = row.findViewById(R.id.line_title_top);
            holder.line_title_divider1 = row.findViewById(R.id.line_title_divider1);
            holder.line_title_divider2 = row.findViewById(R.id.line_title_divider2);
            holder.txtViewLeft = (TextView) row.findViewById(R.id.txtViewLeft);
            holder.txtViewLeft.getPaint().setAntiAlias(true);
            row.setTag(holder);
        } else {
            holder = (SectionViewHolder) row.getTag();
        }
        holder.txtViewLeft.setText(baseViewitem);
        // Colors are read from the current skin on every bind, so recycled headers follow a skin
        // change.
        holder.txtViewLeft.setTextColor(SkinsUtil.getColor(context,"textcolor03"));
        holder.line_title_top.setBackgroundColor(SkinsUtil.getColor(context,"bgcolor28"));
        holder.line_title_divider1.setBackgroundColor(SkinsUtil.getColor(context,"bgcolor33"));
        holder.line_title_divider2.setBackgroundColor(SkinsUtil.getColor(context,"bgcolor33"));
        holder.rlTitle.setBackgroundColor(SkinsUtil.getColor(context,"bgcolor01"));
        return row;
    }
}
