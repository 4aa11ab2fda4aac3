/*
 * Shows a "current / total" page counter as white text, placed top-centre in a FrameLayout and
 * shifted down by 30dp. initialView must run before onPageChanged, because it creates the text
 * view that onPageChanged updates. The total counts the list given to the constructor, not the
 * dataList argument of onPageChanged.
 */
package com.calbedor.picutrewatcher.provider;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.picutrewatcher.view.PictureWatcher;

import java.util.List;

public class DefaultIndexProvider<T> implements IndexProvider {
    private TextView tCurrentIdx;
    private List<PictureEntity> mDataList;


    public DefaultIndexProvider(List<PictureEntity> data) {
        mDataList = data;
    }

    @Override
    public View initialView(Context context) {
        tCurrentIdx = new TextView(context);
        FrameLayout.LayoutParams lpCurrentIdx = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lpCurrentIdx.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        tCurrentIdx.setLayoutParams(lpCurrentIdx);
        tCurrentIdx.setTextColor(Color.WHITE);

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts 30dp to pixels and adds 0.5. At a density of 2.0 this gives 60.5, so the label
        // moves 60.5px down from the top.
        final float tCurrentIdxTransY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics) + 0.5f;
        tCurrentIdx.setTranslationY(tCurrentIdxTransY);

        return tCurrentIdx;
    }

    @Override
    public void onPageChanged(PictureWatcher watcher, int position, List<PictureEntity> dataList) {
        // With zero or one picture the counter is hidden. Position is zero-based, so position 2 of
        // 5 pictures shows "3 / 5".
        if (mDataList.size()>1){
            tCurrentIdx.setVisibility(View.VISIBLE);
            String idxInfo = (position + 1) + " / " + mDataList.size();
            tCurrentIdx.setText(idxInfo);
        }else {
            tCurrentIdx.setVisibility(View.GONE);
        }
    }
}
