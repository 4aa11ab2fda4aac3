/*
 * Binds Posts items to single-line title rows with an optional checkbox, letting the user mark
 * several items. The chosen items are kept in a list matched by id. setSelectedRecord toggles an
 * item in or out and refreshes, then getView rescans the list for each row to set its checkbox.
 * setShowRadio does not refresh by itself.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.Posts;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论圈选择
 */
public class OwnerTopicAdapter extends ArrayListAdapter<Posts> {
    private boolean isShowRadio = false;//显示单选框
    /**
     * Chosen posts in tap order, with each id held at most once while entries come only through
     * setSelectedRecord.
     */
    private List<Posts> isSelected = new ArrayList<Posts>();

    public boolean isShowRadio() {
        return isShowRadio;
    }

    public void setShowRadio(boolean isShowRadio) {
        this.isShowRadio = isShowRadio;
    }

    public OwnerTopicAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        Posts item = mList.get(position);
        ViewHolder holder = null;

        if (row == null) {
            holder = new ViewHolder();

            row = mContext.getLayoutInflater().inflate(R.layout.item_user_spectrum_topic, null);
            holder.radioButton = (RadioButton) row.findViewById(R.id.cb_item);
            holder.title = (TextView) row.findViewById(R.id.tv_title);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        holder.title.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
        holder.radioButton.setButtonDrawable(SkinsUtil.getDrawable(mContext, "checkbox_selector"));
        holder.title.setText(item.getName());
        // The checkbox is hidden first and shown only when isShowRadio is set, so recycled rows
        // never keep a stale visibility.
        holder.radioButton.setVisibility(View.GONE);

        if (isShowRadio) {
            holder.radioButton.setVisibility(View.VISIBLE);
        }

        boolean isAdd = false;

        // A row is checked if any selected entry has the same id and is otherwise cleared below:
        // selected ids 2 and 4 check only the rows for 2 and 4.
        for (int i = 0; i < isSelected.size(); i++) {
            Posts selectEntity = isSelected.get(i);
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
     * 获得已经选择的Posts
     */
    public List<Posts> getIsSelected() {
        // This is the adapter's own list, so changing it changes what the rows show on the next
        // refresh.
        return isSelected;
    }

    /**
     * 获得已经选择的Posts数量
     */
    public int getSelectedCount() {
        return isSelected.size();
    }

    /**
     * 存储选择的记录
     */
    public void setSelectedRecord(Posts entity) {
        // Does nothing while the checkbox is hidden. Otherwise an existing id is removed or a new
        // entity appended, then the list is redrawn: ids 2,4 and a tap on 2 leaves 4.
        if (isShowRadio) {
            boolean isAdd = false;
            for (int i = 0; i < isSelected.size(); i++) {
                Posts selectEntity = isSelected.get(i);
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
     * 清除选择的数据
     */
    public void clearSelect() {
        // Empties the selection and redraws so every checkbox appears unchecked.
        isSelected.clear();
        notifyDataSetChanged();
    }


    /**
     * 利用一个ViewHolder类来缓存View视图
     */
    static class ViewHolder {
        RadioButton radioButton;
        TextView title;
    }
}
