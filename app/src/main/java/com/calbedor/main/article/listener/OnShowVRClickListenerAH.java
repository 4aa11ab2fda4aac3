/*
 * Click callback that hands over the clicked view together with its news entity; it stands outside
 * the ICardViewListener family.
 */
package com.calbedor.main.article.listener;

import android.view.View;

import com.calbedor.main.article.bean.news.BaseNewsEntityAH;

public interface OnShowVRClickListenerAH
{
    void onclickListener(View view, BaseNewsEntityAH newsEntityAH);
}
