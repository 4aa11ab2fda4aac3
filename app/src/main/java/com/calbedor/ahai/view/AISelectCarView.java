/*
 * Caches the widgets of one car card: the row container, the image container, title and price, and
 * two title/value text pairs for the koubie and youhao figures. Callers pass the card's root view
 * here once, then write to the public fields directly.
 */
package com.calbedor.ahai.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;

public class AISelectCarView {

    public LinearLayout mItemLayout;
    public RelativeLayout mAiSelectCarImgLayout;
    public TextView mAiSelectCarTitle;
    public TextView mAiSelectCarPrice;
    public TextView mAiSelectCarKoubieTitle;
    public TextView mAiSelectCarKoubieValue;
    public TextView mAiSelectCarYouhaoTitle;
    public TextView mAiSelectCarYouhaoValue;

    /**
     * findViewById returns the first match in the subtree, so each id should appear only once per
     * card.
     */
    public AISelectCarView(View view) {
        mItemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
        mAiSelectCarImgLayout = (RelativeLayout) view.findViewById(R.id.ai_select_car_img_layout);
        mAiSelectCarTitle = (TextView) view.findViewById(R.id.ai_select_car_title);
        mAiSelectCarPrice = (TextView) view.findViewById(R.id.ai_select_car_price);
        mAiSelectCarKoubieTitle = (TextView) view.findViewById(R.id.ai_select_car_koubie_title);
        mAiSelectCarKoubieValue = (TextView) view.findViewById(R.id.ai_select_car_koubie_value);
        mAiSelectCarYouhaoTitle = (TextView) view.findViewById(R.id.ai_select_car_youhao_title);
        mAiSelectCarYouhaoValue = (TextView) view.findViewById(R.id.ai_select_car_youhao_value);
    }
}
