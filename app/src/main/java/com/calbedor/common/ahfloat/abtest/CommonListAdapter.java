package com.calbedor.common.ahfloat.abtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.common.ahfloat.R;

import java.util.List;

/**
 * A list of texts, one of which may be marked as the selected one (update).
 */
public class CommonListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mDatas;
    private int mSelectedIndex = -1;

    public CommonListAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Marks the row at index as selected; -1 marks none.
     */
    public void update(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_list_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(getItem(position));
        boolean selected = position == mSelectedIndex;
        title.setSelected(selected);
        title.setTextColor(mContext.getResources().getColor(selected ? R.color.float_textcolor03 : R.color.float_textcolor01));
        return convertView;
    }
}
