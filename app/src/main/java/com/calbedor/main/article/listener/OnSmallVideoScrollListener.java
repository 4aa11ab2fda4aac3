/*
 * Extends the small-video item callback with hooks for the card's inner RecyclerView: one per
 * scroll step with the deltas, one on scroll-state changes and one on binding. The state-change
 * and bind hooks also receive a list of report entities, so an implementation can build report
 * entries both when the list is first bound and whenever its scroll state changes.
 */
package com.calbedor.main.article.listener;

import android.support.v7.widget.RecyclerView;

import com.calbedor.main.article.bean.entity_v2.BaseReportEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.List;

public interface OnSmallVideoScrollListener extends OnSmallVideoItemClickListener
{
    void onScrolled(RecyclerView recyclerView, int dx, int dy, Object extraInfo, BaseCardView baseCardView);
    void onScrollChanged(RecyclerView v, int newState, Object extraInfo, BaseCardView baseCardView, List<BaseReportEntity> reports);

    void onBind(RecyclerView v, Object extraInfo, BaseCardView baseCardView, List<BaseReportEntity> reports);




}
