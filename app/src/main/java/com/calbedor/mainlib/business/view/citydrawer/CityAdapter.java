/*
 * Shows a list of CityEntity items as checkable text rows labelled with each city's name. The list
 * and context come from the ArrayListAdapter base, and getView builds a new row or reuses the one
 * passed in.
 */
package com.calbedor.mainlib.business.view.citydrawer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.checkableview.AHTextCheckableView;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.util.ResUtil;

public class CityAdapter extends ArrayListAdapter<CityEntity> {
    public CityAdapter(Activity context) {
        super(context);
    }

    /**
     * 获取 View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityEntity cityEntity = mList.get(position);
        AHTextCheckableView singleMultipleView = null;
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            singleMultipleView = new AHTextCheckableView(mContext, false);
            holder.singleMultipleView = singleMultipleView;
        } else {
            // A reused row is cast straight to AHTextCheckableView, so every view handed back must
            // be one created here.
            singleMultipleView = (AHTextCheckableView) convertView;
        }
        // Text, color and background are set on every call, so a reused row shows only the current
        // city.
        singleMultipleView.setText(cityEntity.getName());
        singleMultipleView.setTextColor(ResUtil.getColor(mContext,"ahlib_textcolor06"));
        singleMultipleView.setBackgroundDrawable(ResUtil.getDrawable(mContext, "ahlib_bg_list_item"));
        return singleMultipleView;
    }

    static class ViewHolder {
        public RelativeLayout singleMultipleView;
    }
}
