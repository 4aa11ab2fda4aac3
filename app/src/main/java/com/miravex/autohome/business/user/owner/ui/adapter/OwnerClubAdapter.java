/*
 * Lists clubs by name in owner_club_item rows and keeps a multi-selection of them, matched by id,
 * for an edit mode with radio buttons. getView shows the button only when isShowRadio is true and
 * checks it when the club's id is in isSelected. setSelectedRecord toggles an id in that list and
 * clearSelect empties it, and both refresh the list afterwards.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.Club;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OwnerClubAdapter extends ArrayListAdapter<Club> {

    /**
     * 是否显示单选按钮
     */
    private boolean isShowRadio = false;

    public boolean isShowRadio() {
        return isShowRadio;
    }

    /**
     * Only sets the flag; rows change once the adapter is refreshed.
     */
    public void setShowRadio(boolean isShowRadio) {
        this.isShowRadio = isShowRadio;
    }

    public OwnerClubAdapter(Activity context) {
        super(context);
    }

    /**
     * The live selection, which getIsSelected returns as is.
     */
    private List<Club> isSelected = new ArrayList<Club>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;
        Club item = this.mList.get(position);

        if (row == null) {
            holder = new ViewHolder();

            row = mContext.getLayoutInflater().inflate(R.layout.owner_club_item, null);
            holder.radioButton = (RadioButton) row.findViewById(R.id.owner_club_item_radio);
            holder.title = (TextView) row

            .findViewById(R.id.owner_club_item_title_textview);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        row.setBackgroundDrawable(SkinsUtil.getDrawable(this.mContext, "bg_list_item"));

        holder.title.setTextColor(SkinsUtil.getColor(this.mContext, "textcolor06"));

        holder.radioButton.setButtonDrawable(SkinsUtil.getDrawable(this.mContext, "checkbox_selector"));

        holder.title.setText(item.getName());

        // Hidden before the flag check because a recycled row may still carry a visible button.
        holder.radioButton.setVisibility(View.GONE);
        if (isShowRadio) {
            holder.radioButton.setVisibility(View.VISIBLE);
        }
        // The checked state comes only from isSelected and is cleared when no id matches, so a
        // reused row never keeps a previous club's check.
        boolean contains = false;
        for (int i = 0; i < isSelected.size(); i++) {
            Club selectEntity = isSelected.get(i);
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

    public List<Club> getIsSelected() {
        return isSelected;
    }

    public int getSelectedCount() {
        return isSelected.size();
    }

    /**
     * Toggles a club by id, but only while radio buttons are shown. With selected ids [2, 9],
     * passing id 9 leaves [2] and passing id 4 gives [2, 9, 4]. Otherwise nothing changes and no
     * refresh happens.
     */
    public void setSelectedRecord(Club entity) {
        if (isShowRadio) {
            boolean isAdd = false;
            for (int i = 0; i < isSelected.size(); i++) {
                Club selectEntity = isSelected.get(i);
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
     * Works even when isShowRadio is false, and the refresh unchecks every visible row.
     */
    public void clearSelect() {
        isSelected.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder {
        RadioButton radioButton;

        TextView title;
    }

}
