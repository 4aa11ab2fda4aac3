/*
 * Caches the widgets of one new-car row: title, price, two value texts, a logo picture and the row
 * container. All are found once under the row's root view.
 */
package com.calbedor.ahai.view;

import android.view.View;
import android.widget.TextView;

import com.calbedor.ahai.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;

public class AINewCarItemView {

    public TextView title;
    public TextView price;
    public TextView shangshi_time_value;
    public TextView gengxin_value;
    public AHPictureView logo;
    public View itemLayout;

    /**
     * A cast throws ClassCastException if an id names a widget of another type; an absent id
     * leaves the field null.
     */
    public AINewCarItemView(View view) {
        title = (TextView) view.findViewById(R.id.title);
        price = (TextView) view.findViewById(R.id.price);
        shangshi_time_value  = (TextView) view.findViewById(R.id.shangshi_time_value);
        gengxin_value = (TextView) view.findViewById(R.id.gengxin_value);
        logo  = (AHPictureView) view.findViewById(R.id.logo);
        itemLayout = view.findViewById(R.id.item_layout);
    }
}
