/*
 * Binds the left-hand content of each row in a sectioned list of car specs from CarSpecsEntity
 * items, showing name, description and price, with the price in a font loaded from assets. The
 * name's selected state follows the superclass's single-select section and position. Text colors
 * depend on whether the entity's id is in the checked list given through setChecked: checked rows
 * turn gray, others get the normal colors.
 */
package com.calbedor.mainlib.business.view.specslistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.adapter.SimpleExtSectionAdapter;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class CarSpecsAdapter extends SimpleExtSectionAdapter<CarSpecsEntity> {

    private static final String TAG = "CarSpecsAdapter";
    private final int COLOR_BLUE = Color.parseColor("#111E36");
    private final  int COLOR_DARK_GRAY = Color.parseColor("#666D7F");
    private static final int COLOR_GRAY = Color.parseColor("#BFC5D2");
    private final int COLOR_ORANGE = Color.parseColor("#FF6600");


    //选择车包含的车
    private List<Integer> checked = new ArrayList<>();

    public CarSpecsAdapter(Context context) {
        super(context);
    }

    @Override
    public View initLeftContentView(ViewGroup parent, View convertView, int groupPosition, int childPosition) {
        final CarSpecsEntity entity = (CarSpecsEntity) getItem(groupPosition, childPosition);
        // A recycled row is reused as is, so every later step must set each view's state in both
        // branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_car_specs_left_content_layout, parent, false);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.ahlib_car_specs_name);
        tvName.setText(entity.getName());

        TextView tvDescription = (TextView) convertView.findViewById(R.id.ahlib_car_specs_description);
        tvDescription.setText(entity.getDescription());

        TextView tvPriceTitle = (TextView) convertView.findViewById(R.id.ahlib_car_specs_price_title);

        TextView tvPrice = (TextView) convertView.findViewById(R.id.ahlib_car_specs_price);
        // The font is loaded again on every bind; if loading fails, the error is logged and the
        // price is still shown in the default font.
        try {
            Typeface typeFace = Typeface.createFromAsset(AHBaseApplication.getContext().getAssets(),
                    "fonts/DIN Alternate.ttf");
            tvPrice.setTypeface(typeFace);
            tvPrice.setText(entity.getPrice());
        } catch (Exception e) {
            LogUtils.d(TAG, "setTypeface(E):" + e.getMessage());
            tvPrice.setText(entity.getPrice());
        }

        // Selection is cleared explicitly, or a recycled row would keep an earlier row's
        // highlight.
        if (isSingleSelectMode && groupPosition == selectSection && childPosition == selectPosition) {
            tvName.setSelected(true);
        } else {
            tvName.setSelected(false);
        }
        if(isChecked(entity.getId())){
            setSelected(tvName,tvDescription,tvPriceTitle,tvPrice);
        }else{
            setNormal(tvName,tvDescription,tvPriceTitle,tvPrice);
        }
        return convertView;
    }

    /**
     * The list is stored as given; null is allowed and means nothing is checked. Rows pick up the
     * change only when they are next bound.
     */
    public void setChecked(List<Integer> checked) {
        this.checked = checked;
    }

    /**
     * Every view passed in gets the same gray, including the price title.
     */
    private void setSelected(TextView... textViews){
        for(TextView textView : textViews){
            textView.setTextColor(COLOR_GRAY);
        }
    }
    private void setNormal(TextView tvName, TextView tvDescription, TextView tvPriceTitle,TextView tvPrice){
        tvName.setTextColor(COLOR_BLUE);
        tvDescription.setTextColor(COLOR_DARK_GRAY);
        tvPriceTitle.setTextColor(COLOR_DARK_GRAY);
        tvPrice.setTextColor(COLOR_ORANGE);
    }

    private boolean isChecked(int id){
        if(checked == null || checked.size() == 0) {
            return false;
        }else {
            // The int id is boxed, so contains matches by value against the Integer elements.
            return checked.contains(id);
        }
    }
}
