package com.miravex.autohome.overdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the classes found by the overdraw analysis, one class name a row.
 */
class ClazzListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ClazzItem> mList = new ArrayList<>();

    ClazzListAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<ClazzItem> list) {
        mList = list == null ? new ArrayList<ClazzItem>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ClazzItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).className);
        return convertView;
    }
}
