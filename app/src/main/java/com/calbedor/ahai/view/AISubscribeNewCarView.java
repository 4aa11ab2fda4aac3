/*
 * Wraps a new-car subscription prompt. getView inflates its layout, and the constructor caches the
 * title, description and an operation row with all and energy choices. The constructor needs a
 * root of that layout, or the fields stay null.
 */
package com.calbedor.ahai.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;
import com.calbedor.mainlib.core.AHBaseApplication;

public class AISubscribeNewCarView {

    public RelativeLayout mAiSubscribeLayout;
    public TextView mAiSubscribeTvTitle;
    public TextView mAiSubscribeTvDesc;
    public LinearLayout mAiSubscribeOperateLayout;
    public TextView mAiSubscribeOperateAll;
    public TextView mAiSubscribeOperateEnergy;

    public AISubscribeNewCarView(View view) {
        mAiSubscribeLayout = (RelativeLayout) view.findViewById(R.id.ai_subscribe_layout);
        mAiSubscribeTvTitle = (TextView) view.findViewById(R.id.ai_subscribe_tv_title);
        mAiSubscribeTvDesc = (TextView) view.findViewById(R.id.ai_subscribe_tv_desc);
        mAiSubscribeOperateLayout = (LinearLayout) view.findViewById(R.id.ai_subscribe_operate_layout);
        mAiSubscribeOperateAll = (TextView) view.findViewById(R.id.ai_subscribe_operate_all);
        mAiSubscribeOperateEnergy = (TextView) view.findViewById(R.id.ai_subscribe_operate_energy);
    }

    /**
     * Inflates with the application context and a null parent. The root's layout params are
     * therefore not applied until the caller attaches the view, and the theme is the application's
     * rather than an activity's.
     */
    public static View getView(){
        return LayoutInflater.from(AHBaseApplication.getContext())
                .inflate(R.layout.ai_subscribe_new_car_layout,null);
    }
}
