/*
 * Binds each car-series row of a sectioned list, setting its picture, name and price, and colors
 * the text by two inputs: whether the series id is in the caller's checked list, and the
 * single-select section and position kept by the base adapter. The price takes one of three
 * layouts: a number with a separate 万 unit view, plain smaller text, or an empty value. The
 * checked list is only read while a row is bound, so a new list from setChecked shows on rows
 * bound after it is set.
 */
package com.calbedor.mainlib.business.view.serieslistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.adapter.SimpleExtSectionAdapter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系列表的Adapter
 */
public class CarSeriesAdapter extends SimpleExtSectionAdapter<CarSeriesEntity> {

    private static final String TAG = "CarSeriesAdapter";
    private static final int COLOR_GRAY = Color.parseColor("#BFC5D2");
    private static final int COLOR_ORANGE = Color.parseColor("#FF6600");
    private static final int COLOR_BLACK = Color.parseColor("#333333");
    private static final int COLOR_BLUE = Color.parseColor("#4183ff");
    /**
     * Series ids shown greyed out; a null or empty list greys nothing.
     */
    private List<Integer> checked = new ArrayList<>();

    public CarSeriesAdapter(Context context) {
        super(context);
    }

    @Override
    public View initLeftContentView(ViewGroup parent, View convertView, int section, int position) {
        // The cast assumes the base adapter returns a non-null CarSeriesEntity for every section
        // and position.
        CarSeriesEntity bn = (CarSeriesEntity) getItem(section, position);
        if (convertView == null) {
            // Rows are inflated only when no recycled view is passed in, so each branch below sets
            // text, color and visibility again to clear the previous row's state.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_car_series_left_content_layout, parent, false);
        }
        AHPictureView img = convertView.findViewById(R.id.iv_car);
        TextView carSeriesNameTv = convertView.findViewById(R.id.ahlib_car_series_name);
        TextView carSeriesPriceTv = convertView.findViewById(R.id.ahlib_car_series_price);
        TextView carSeriesSubPriceTv = convertView.findViewById(R.id.tv_wan);

        img.setPictureUrl(bn.getImageUrl());
        carSeriesNameTv.setText(bn.getName());
        if (!CheckUtil.isEmpty(bn.getPrice())) {
            carSeriesPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (bn.getPrice().contains("万")) {
                try {
                    carSeriesPriceTv.setTypeface(Typeface.createFromAsset(AHBaseApplication.getContext().getAssets(), "fonts/DIN Alternate.ttf"));
                    // Drops the last character and lets the tv_wan view show the unit, e.g.
                    // "12.58万" (length 6) becomes substring(0, 5) = "12.58".
                    carSeriesPriceTv.setText(bn.getPrice().substring(0, bn.getPrice().length() - 1));
                    carSeriesSubPriceTv.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // If the font asset fails to load, the full price string is shown and the
                    // separate unit view is hidden.
                    LogUtils.d(TAG, "setTypeface(E):" + e.getMessage());
                    carSeriesPriceTv.setText(bn.getPrice());
                    carSeriesSubPriceTv.setVisibility(View.GONE);
                }
                // Checked series use grey for both price parts; others use orange.
                if (isChecked(bn.getId())) {
                    carSeriesPriceTv.setTextColor(COLOR_GRAY);
                    carSeriesSubPriceTv.setTextColor(COLOR_GRAY);
                } else {
                    carSeriesPriceTv.setTextColor(COLOR_ORANGE);
                    carSeriesSubPriceTv.setTextColor(COLOR_ORANGE);
                }
            } else {
                carSeriesPriceTv.setText(bn.getPrice());
                // Prices without the unit are shown at 14sp instead of 16sp.
                carSeriesPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                carSeriesSubPriceTv.setVisibility(View.GONE);
                try {
                    if (isChecked(bn.getId())) {
                        carSeriesPriceTv.setTextColor(COLOR_GRAY);
                    } else {
                        carSeriesPriceTv.setTextColor(AHBaseApplication.getContext().getResources().getColor(R.color.ahlib_color_c5cad4));
                    }
                } catch (Exception e) {
                    // A failed color lookup is only logged, so the price keeps whatever color the
                    // reused view had.
                    LogUtils.d(TAG, ",,,Context is null");
                }
            }
        } else {
            // An empty price is set as given and gets no text size change here.
            carSeriesPriceTv.setText(bn.getPrice());
            carSeriesSubPriceTv.setVisibility(View.GONE);
            if (isChecked(bn.getId())) {
                carSeriesPriceTv.setTextColor(COLOR_GRAY);
            } else {
                carSeriesPriceTv.setTextColor(COLOR_ORANGE);
            }
        }
        // The single-select highlight wins over the checked grey, and the checked grey wins over
        // the default black.
        if (isSingleSelectMode && section == selectSection && position == selectPosition) {
            carSeriesNameTv.setTextColor(COLOR_BLUE);
        } else if (isChecked(bn.getId())) {
            carSeriesNameTv.setTextColor(COLOR_GRAY);
        } else {
            carSeriesNameTv.setTextColor(COLOR_BLACK);
        }
        return convertView;
    }

    public void setChecked(List<Integer> mChecked) {
        // Keeps the caller's list itself, so later changes to it show on the next bind.
        checked = mChecked;
    }

    private boolean isChecked(int brandId) {
        if (checked == null || checked.size() == 0) {
            return false;
        }
        // The int is boxed, so contains matches by Integer equality.
        return checked.contains(brandId);
    }
}
