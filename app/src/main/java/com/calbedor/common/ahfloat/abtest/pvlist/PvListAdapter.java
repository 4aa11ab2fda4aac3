package com.calbedor.common.ahfloat.abtest.pvlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.common.ahfloat.R;
import com.calbedor.common.ahfloat.entity.PvEntity;

import java.util.List;

/**
 * The pv keys a path records: each row shows the pv's name and key. The rows from startIndex on
 * are the ones still to be recorded and are shown in the highlight colour.
 */
public class PvListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PvEntity> mDatas;
    private final int mStartIndex;

    public PvListAdapter(Context context, List<PvEntity> datas, int startIndex) {
        mContext = context;
        mDatas = datas;
        mStartIndex = startIndex;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public PvEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_pv_item, parent, false);
        }
        PvEntity entity = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.pv_item_name);
        TextView key = (TextView) convertView.findViewById(R.id.pv_item_tv);
        name.setText(entity.getPvname());
        key.setText(entity.getPvkey());
        int color = mContext.getResources().getColor(position >= mStartIndex ? R.color.float_textcolor03 : R.color.float_textcolor01);
        name.setTextColor(color);
        key.setTextColor(color);
        return convertView;
    }
}
