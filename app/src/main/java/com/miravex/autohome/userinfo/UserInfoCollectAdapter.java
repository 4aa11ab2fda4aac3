package com.miravex.autohome.userinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miravex.autohome.bean.ItemEntity;

import java.util.ArrayList;

/**
 * The options of one collect page, one row each with its name. The row whose btnId is the page's
 * selected one starts checked; a click toggles a row.
 */
public class UserInfoCollectAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<ItemEntity> mList;
    private final ArrayList<Boolean> mCheckedList = new ArrayList<Boolean>();

    public UserInfoCollectAdapter(Context context, ArrayList<ItemEntity> list, int selectedBtnId) {
        mContext = context;
        mList = list != null ? list : new ArrayList<ItemEntity>();
        for (ItemEntity item : mList) {
            mCheckedList.add(selectedBtnId > 0 && item.btnId == selectedBtnId);
        }
    }

    public ArrayList<ItemEntity> getList() {
        return mList;
    }

    public ArrayList<Boolean> getCheckedList() {
        return mCheckedList;
    }

    public int getCheckedNum() {
        int num = 0;
        for (Boolean checked : mCheckedList) {
            if (checked) {
                num++;
            }
        }
        return num;
    }

    public void setChecked(int position) {
        mCheckedList.set(position, !mCheckedList.get(position));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
        }
        boolean checked = mCheckedList.get(position);
        view.setText(mList.get(position).btnName);
        view.setSelected(checked);
        view.setBackgroundColor(checked ? 0xFFDCEBFF : 0x00000000);
        return view;
    }
}
