/*
 * Shows collected reviews in the shared owner_article_item layout, with the series and spec names
 * as the title, the post time and the author. The layout's image and label views are hidden for
 * reviews. A list of selected reviews, matched by id, sets the check state of each row's radio
 * button in getView. setSelectedRecord toggles entries while isShowRadio is true and clearSelect
 * empties the list, and both refresh the adapter so rows are rebound.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDesignTextView;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OwnerCollectKoubeiAdapter extends ArrayListAdapter<KoubeiResultEntity.KoubeiEntity> {

    /**
     * 是否显示单选按钮
     */
    private boolean isShowRadio = false;

    public boolean isShowRadio() {
        return isShowRadio;
    }

    /**
     * Rows reflect the new flag only after the adapter refreshes, as setSelectedRecord and
     * clearSelect do.
     */
    public void setShowRadio(boolean isShowRadio) {
        this.isShowRadio = isShowRadio;
    }

    public OwnerCollectKoubeiAdapter(Activity context) {
        super(context);
    }

    /**
     * The selected reviews. getIsSelected returns this list itself, so outside changes affect
     * which rows show as checked.
     */
    private List<KoubeiResultEntity.KoubeiEntity> isSelected = new ArrayList<KoubeiResultEntity.KoubeiEntity>();

    /**
     * Holds the views of the article row layout; img and label exist there but are always hidden
     * for reviews.
     */
    static class ViewHolder {
        /**
         * 单选框
         */
        RadioButton radioButton;
        /**
         * 车系口碑
         */
        TextView title;
        /**
         * 发布时间
         */
        TextView time;
        /**
         * 发布人
         */
        TextView desc;

        RemoteImageView img;

        AHDesignTextView label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        KoubeiResultEntity.KoubeiEntity item = this.mList.get(position);

        if (row == null) {
            holder = new ViewHolder();

            // Uses the same layout and view ids as the article adapter's plain rows, so a change
            // to that layout affects both lists.
            row = mContext.getLayoutInflater().inflate(R.layout.owner_article_item, null);
            holder.radioButton = (RadioButton) row.findViewById(R.id.owner_article_item_radio);
            holder.title = (TextView) row.findViewById(R.id.owner_article_item_title_textview);
            holder.time = (TextView) row.findViewById(R.id.owner_article_item_time_textview);
            holder.desc = (TextView) row.findViewById(R.id.owner_article_item_desc_textview);
            holder.label = (AHDesignTextView) row.findViewById(R.id.owner_article_item_describe);
            holder.img = (RemoteImageView) row.findViewById(R.id.owner_article_item_image);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Skin drawables and colors are reapplied on each bind so recycled rows follow the active
        // skin.
        row.setBackgroundDrawable(SkinsUtil.getDrawable(this.mContext, "bg_list_item"));
        holder.title.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor06"));

        holder.time.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));
        holder.desc.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor01"));

        holder.radioButton.setButtonDrawable(SkinsUtil.getDrawable(this.mContext, "checkbox_selector"));

        // Series "S1" and spec "Base" give the title "S1  Base", joined by two spaces.
        holder.title.setText(item.getSeriesname() + "  " + item.getSpecname());
        holder.time.setText(item.getPosttime());
        holder.desc.setText(item.getAuthor());

        // Hidden on every bind, not only on inflate, because these views belong to the shared
        // layout and are never filled here.
        holder.img.setVisibility(View.GONE);
        holder.label.setVisibility(View.GONE);

        // Hidden first and shown only in selection mode, so a recycled row never keeps its earlier
        // visibility.
        holder.radioButton.setVisibility(View.GONE);
        if (isShowRadio) {
            holder.radioButton.setVisibility(View.VISIBLE);
        }
        // The checked state is rebuilt from the selection each time: a match by id checks the
        // button, and no match unchecks it.
        boolean contains = false;
        for (int i = 0; i < isSelected.size(); i++) {
            KoubeiResultEntity.KoubeiEntity selectEntity = isSelected.get(i);
            if (selectEntity.getId() == item.getId()) {
                contains = true;
                holder.radioButton.setChecked(true);
            }
        }
        if (!contains) {
            holder.radioButton.setChecked(false);
        }

        return row;
    }

    public List<KoubeiResultEntity.KoubeiEntity> getIsSelected() {
        return isSelected;
    }

    public int getSelectedCount() {
        return isSelected.size();
    }

    /**
     * Toggles a review by id while isShowRadio is true. With ids [1] selected, passing id 1
     * empties the list and passing id 6 gives [1, 6]. With the flag false, nothing is changed or
     * refreshed.
     */
    public void setSelectedRecord(KoubeiResultEntity.KoubeiEntity entity) {
        if (isShowRadio) {
            boolean isAdd = false;
            for (int i = 0; i < isSelected.size(); i++) {
                KoubeiResultEntity.KoubeiEntity selectEntity = isSelected.get(i);
                if (selectEntity.getId() == entity.getId()) {
                    isAdd = true;
                    isSelected.remove(selectEntity);
                }
            }

            if (!isAdd) {
                isSelected.add(entity);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Clears the selection regardless of the flag, then refreshes so all visible buttons are
     * unchecked.
     */
    public void clearSelect() {
        isSelected.clear();
        notifyDataSetChanged();
    }
}
