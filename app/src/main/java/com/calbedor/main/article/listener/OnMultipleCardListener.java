/*
 * Callback for a click inside a multi-card layout; besides the clicked view and list position it
 * passes the index of the inner page that was hit, so one card can report several distinct
 * targets.
 */
package com.calbedor.main.article.listener;

import android.view.View;

import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public interface OnMultipleCardListener extends ICardViewListener
{
    void onMultipleCardClick(View view, int position, String url, BaseCardView baseCardView, Object channelHistoryEntityAH, int multipleCardPageIndex);
}
