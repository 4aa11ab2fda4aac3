/*
 * List adapter that shows each CarSeriesEntity as one row of a single fixed layout. Only the name
 * text view is filled; price, level and image are not bound here.
 */
package com.calbedor.mainlib.business.view.favoritelistview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.serieslistview.CarSeriesEntity;
import com.calbedor.mainlib.common.adapter.BaseLVAdapter;
import com.calbedor.mainlib.common.adapter.ViewHolder;

import java.util.List;

public class CarFavoriteListAdapter   extends BaseLVAdapter<CarSeriesEntity> {

    // layoutIds is ignored; the row layout is fixed
    public CarFavoriteListAdapter(@NonNull Context context, @NonNull List<CarSeriesEntity> datas, int[] layoutIds) {
        super(context, datas, new int[] {R.layout.ahlib_car_specs_row});
    }

    @Override
    public void onBindHolder(ViewHolder holder, int position, ViewGroup parent) {
        // The entity at this position supplies the row's only text. Any other view in the row
        // layout keeps whatever the holder last set or the layout default.
        holder.setText(R.id.ahlib_car_specs_name, getInnerItem(position).getName());
    }

}
