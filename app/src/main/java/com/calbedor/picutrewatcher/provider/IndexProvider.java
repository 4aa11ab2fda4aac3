/*
 * Contract for a page-index overlay. initialView builds the view once, and onPageChanged updates
 * it with the new position and data list.
 */
package com.calbedor.picutrewatcher.provider;

import android.content.Context;
import android.view.View;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.picutrewatcher.view.PictureWatcher;

import java.util.List;

public interface IndexProvider{
    View initialView(Context context);

    void onPageChanged(PictureWatcher watcher, int position, List<PictureEntity> dataList);
}
