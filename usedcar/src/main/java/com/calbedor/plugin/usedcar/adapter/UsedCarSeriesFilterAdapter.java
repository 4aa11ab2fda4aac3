package com.calbedor.plugin.usedcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.plugin.usedcar.R;
import com.calbedor.plugin.usedcar.bean.UsedCarSeriesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the used-car list: picture, name (cut after 35 characters), source, age, mileage,
 * price and address of each car.
 */
public class UsedCarSeriesFilterAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UsedCarSeriesEntity> mList = new ArrayList<UsedCarSeriesEntity>();

    public UsedCarSeriesFilterAdapter(Context context) {
        mContext = context;
    }

    public void initData(List<UsedCarSeriesEntity> list) {
        mList.clear();
        loadMoreData(list);
    }

    public void loadMoreData(List<UsedCarSeriesEntity> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<UsedCarSeriesEntity> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UsedCarSeriesEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_sameprice_usedcar_item, parent, false);
        }
        UsedCarSeriesEntity series = mList.get(position);
        ((RemoteImageView) view.findViewById(R.id.usedcar_detail_series_image)).setImageUrl(series.getImgUrl());
        String name = series.getName() == null ? "" : series.getName();
        ((TextView) view.findViewById(R.id.usedcar_detail_samecar_name)).setText(name.length() > 35 ? name.substring(0, 35) + "..." : name);
        ((TextView) view.findViewById(R.id.usedcar_detail_samecar_selltype)).setText(series.getSource());
        ((TextView) view.findViewById(R.id.usedcar_detail_samecar_buytime_txt)).setText(series.getBuyTime());
        ((TextView) view.findViewById(R.id.usedcar_detail_samecar_mileage_txt)).setText(series.getMileage());
        ((TextView) view.findViewById(R.id.usedcar_detail_price_txt)).setText(series.getPrice());
        ((TextView) view.findViewById(R.id.usedcar_detail_address_txt)).setText(series.getDealAddr());
        return view;
    }
}
