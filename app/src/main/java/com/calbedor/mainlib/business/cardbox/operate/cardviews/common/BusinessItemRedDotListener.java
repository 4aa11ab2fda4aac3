/*
 * Callback interface with two hooks, each receiving a card item's marker ImageView together with
 * that item's CardItemData.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.widget.ImageView;

import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

public interface BusinessItemRedDotListener {
    void itemHotDotLogic(ImageView mark, CardItemData data);
    void onItemHotDotViewClicked(ImageView mark, CardItemData data);
}
