/*
 * Binds Spec items to list rows with name, series name, price, a remote image and an optional
 * checkbox for picking several items, restyling each row through SkinsUtil on every bind. The
 * chosen items sit in a list matched by id. setSelectedRecord toggles an item and refreshes, and
 * getView rescans that list for each row to set its checkbox. setShowRadio does not refresh by
 * itself, so set it before rows are drawn or refresh afterwards.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.Spec;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择
 */
public class OwnerSpecAdapter extends ArrayListAdapter<Spec> {

    private boolean isShowRadio = false;//显示单选框
    /**
     * Chosen specs in tap order, with each id held at most once as long as entries only come
     * through setSelectedRecord.
     */
    private List<Spec> isSelected = new ArrayList<Spec>();

    public OwnerSpecAdapter(Activity context) {
        super(context);
    }

    public boolean isShowRadio() {
        return isShowRadio;
    }

    public void setShowRadio(boolean isShowRadio) {
        this.isShowRadio = isShowRadio;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        Spec item = mList.get(position);
        ViewHolder holder = null;

        // A new row is inflated and its child views cached in a ViewHolder tag; a recycled row
        // reuses that tag, so findViewById runs once per row view.
        if (row == null) {

            holder = new ViewHolder();

            row = mContext.getLayoutInflater().inflate(R.layout.item_user_spectrum, null);
            holder.radioButton = (RadioButton) row.findViewById(R.id.cb_item);
            holder.name = (TextView) row.findViewById(R.id.tv_name);
            holder.level = (TextView) row.findViewById(R.id.tv_level);
            holder.price = (TextView) row.findViewById(R.id.tv_price);
            holder.img = (RemoteImageView) row.findViewById(R.id.ri_img);
            row.setTag(holder);
        } else {
            // 若View不为空，则通过Tag属性再次获取Viewholder
            holder = (ViewHolder) row.getTag();
        }

        row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        holder.img.setDefaultImage(SkinsUtil.getDrawable(mContext, "carback"));
        holder.name.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
        holder.level.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        holder.price.setTextColor(SkinsUtil.getColor(mContext, "textcolor07"));
        holder.radioButton.setButtonDrawable(SkinsUtil.getDrawable(mContext, "checkbox_selector"));

        holder.name.setText(item.getName());
        holder.level.setText(item.getSeriesName());
        holder.price.setText(item.getPrice());
        holder.img.setDefaultImage(R.drawable.mycar_imagebg);
        holder.img.setImageUrl(item.getImgurl());
        // Visibility and checked state are reset on every bind because a recycled row still
        // carries the state of the item it showed before.
        holder.radioButton.setVisibility(View.GONE);

        if (isShowRadio) {
            holder.radioButton.setVisibility(View.VISIBLE);
        }

        boolean isAdd = false;

        // Linear scan by id: with selected ids 3 and 8, the row for id 8 is checked and the row
        // for id 5 falls through to the unchecked branch below.
        for (int i = 0; i < isSelected.size(); i++) {
            Spec selectEntity = isSelected.get(i);
            if (selectEntity.getId() == item.getId()) {
                isAdd = true;
                holder.radioButton.setChecked(true);
            }
        }

        if (!isAdd) {
            holder.radioButton.setChecked(false);
        }

        return row;
    }


    /**
     * 获得已经选择的Spec
     */
    public List<Spec> getIsSelected() {
        // Returns the adapter's own list, so changes a caller makes to it alter the selection that
        // getView reads.
        return isSelected;
    }

    /**
     * 获得已经选择的Spec数量
     */
    public int getSelectedCount() {
        return isSelected.size();
    }

    /**
     * 存储选择的记录
     */
    public void setSelectedRecord(Spec entity) {
        // Taps are ignored while the checkbox is hidden, and no refresh happens. Otherwise a
        // matching id is removed and an unmatched entity appended: selected ids 3,8 and a tap on 8
        // leaves 3, while a tap on 5 gives 3,8,5.
        if (isShowRadio) {
            boolean isAdd = false;
            for (int i = 0; i < isSelected.size(); i++) {
                Spec selectEntity = isSelected.get(i);
                if (selectEntity.getId() == entity.getId()) {
                    isAdd = true;
                    isSelected.remove(selectEntity);
                }
            }

            if (!isAdd) {
                isSelected.add(entity);
            }
            // Redraws visible rows so each checkbox reflects the updated list.
            notifyDataSetChanged();
        }
    }

    /**
     * 清除选择的数据
     */
    public void clearSelect() {
        isSelected.clear();
        notifyDataSetChanged();
    }


    /**
     * 利用一个ViewHolder类来缓存View视图
     */
    static class ViewHolder {
        RadioButton radioButton;
        TextView name;
        TextView level;
        TextView price;
        RemoteImageView img;
    }
}
