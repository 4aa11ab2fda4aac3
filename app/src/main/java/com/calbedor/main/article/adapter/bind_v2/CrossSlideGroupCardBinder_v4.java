/*
 * Binds a horizontally sliding group card. When the model has no card list, the view is hidden;
 * otherwise the view is shown, the model is handed to the view holder, and scroll, item-click,
 * more-click and sticky-nav callbacks are wired to the listeners and feedback manager kept by the
 * base binder. Scroll-state events and a bind report 100 ms after binding both turn the model's
 * card list into report entities through ReportDataUtils before passing them on. Item and
 * sticky-nav callbacks open a scheme through SchemaUtilAH, then notify the matching listener.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.card.view.AHCardStickyNavLayouts;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity_v2.BaseReportEntity;
import com.calbedor.main.article.model.CrossSlideCardModel;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.ReportDataUtils;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.view.cardview.CrossSlideGroupCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.parselib.entity.CardListBean;

import java.util.List;

public class CrossSlideGroupCardBinder_v4 extends BaseCardViewBinder_v4<CrossSlideGroupCardView_v4, CrossSlideCardModel> {

    public CrossSlideGroupCardBinder_v4(Context context) {
        super(context);
    }

    /**
     * Adds nothing here. The two-argument form is handled by the base binder.
     */
    @Override
    public void bind(CrossSlideGroupCardView_v4 crossSlideGroupCardView, CrossSlideCardModel crossSlideCardModel) {
        super.bind(crossSlideGroupCardView, crossSlideCardModel);
    }

    @Override
    public void bind(final CrossSlideGroupCardView_v4 cardView, final CrossSlideCardModel entity, final Object uniqueId, boolean isReaded) {
        super.bind(cardView, entity, uniqueId, isReaded);
        // A null view, model, bean or list, or an empty list, all end here. The view is set to
        // GONE and stays hidden until a later bind brings data.
        if (cardView == null || entity == null || entity.cardListBean == null
                || entity.cardListBean.cardlist == null || CollectionUtils.isEmpty(entity.cardListBean.cardlist)) {
            if (cardView != null) {
                cardView.setVisibility(View.GONE);
            }
            return;
        }
        try {
            // Visibility is set back to VISIBLE because a recycled view may have been hidden by an
            // earlier empty bind.
            if (cardView != null) {
                cardView.setVisibility(View.VISIBLE);
            }
            // The tag click listener is only wired when listener info exists.
            if (mListenerInfo != null) {
                cardView.setOnTagClickListener(mListenerInfo, mOnTagClickListener);
            }
            final CrossSlideGroupCardView_v4.CrossSlideGroupCardViewHolder viewHolder = cardView.getViewHolder();
            viewHolder.bindData(entity);
            cardView.setUseDefaultIcon(mIsUseDefaultIcon);
            // On each scroll-state change the card list is converted again into report entities,
            // so the listener gets the current model's data. onScrolled forwards only the deltas
            // and identifiers.
            cardView.setOnCrossSlideScrollListener(new CrossSlideGroupCardView_v4.OnCrossSlideScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    if (mListenerInfo != null && mListenerInfo.mOnSmallVideoSlideListener != null) {
                        List<BaseReportEntity> datas = ReportDataUtils.getInstance().getCrossReportData(entity.cardListBean.cardlist);
                        mListenerInfo.mOnSmallVideoSlideListener.onScrollChanged(recyclerView, newState, uniqueId, cardView, datas);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (mListenerInfo != null && mListenerInfo.mOnSmallVideoSlideListener != null) {
                        mListenerInfo.mOnSmallVideoSlideListener.onScrolled(recyclerView, dx, dy, uniqueId, cardView);
                    }
                }

            });
            // Scheme and first image URL are read inside a try. If that fails, the stack trace is
            // printed and navigation is skipped. img stays "" when the image list is empty or
            // reading fails, and the listener is still called afterwards.
            cardView.setOnSlideItemClickListener(new CrossSlideGroupCardView_v4.OnCrossSlideItemClickListener() {
                @Override
                public void onCrossSlideItemClick(CrossSlideCardModel model, CardListBean data, int position) {
                    if (mListenerInfo != null && mListenerInfo.mOnSmallVideoItemClickListener != null) {
                        String img = "";
                        try {
                            String scheme = data.extension.scheme;
                            if (!CollectionUtilsAH.isEmpty(data.carddata.cardinfo.img)) {
                                img = data.carddata.cardinfo.img.get(0).url;
                            }
                            SchemaUtilAH.startActivity(mContext, scheme);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mListenerInfo.mOnSmallVideoItemClickListener.onItemClick(uniqueId, position, cardView, img, false, data.carddata.pvdata.pvclick);
                    }
                }

                // Opens the feedback tag window, anchored on the holder's more view, with the
                // model's feednag. The negative-delete listener is passed on, or null when there
                // is no listener info.
                @Override
                public void onCrossSlideMoreClick(BaseCardViewHolder_V2 holder, CrossSlideCardModel model) {
                    CrossSlideGroupCardView_v4.CrossSlideGroupCardViewHolder holder1 = cardView.getViewHolder();
                    if (mFeedbackManager != null) {
                        mFeedbackManager.showFeedTagWindow(cardView, holder1.getMore(), model.feednag, uniqueId, mCardType);
                        mFeedbackManager.setOnNegativeItemDeleteListener(mListenerInfo != null ? mListenerInfo.mOnNegativeDeleteItemListener : null);
                    }
                }
            }, uniqueId);
            // Nested scrolling is on only when the model has a non-empty more scheme. For example,
            // more.scheme of "" disables it.
            if (entity.more != null && !TextUtils.isEmpty(entity.more.scheme)) {
                viewHolder.mCrossSlideGroupRecycleView.setNestedScrollingEnabled(true);

            } else {
                viewHolder.mCrossSlideGroupRecycleView.setNestedScrollingEnabled(false);
            }
            // When the sticky nav layout asks to start, the more scheme is opened first, then the
            // more-click listener is told.
            viewHolder.stickyNavLayouts.setOnStartActivity(new AHCardStickyNavLayouts.OnStartActivityListener() {
                @Override
                public void onStart() {
                    SchemaUtilAH.startActivity(mContext, entity.more.scheme);
                    if (getListenerInfo().mOnMoreClickListener != null) {
                        getListenerInfo().mOnMoreClickListener.onMoreClick(entity.more.scheme, uniqueId, cardView, mCardType);
                    }
                }
            });
            // Schedules the delayed bind report once all listeners are in place.
            onBind(viewHolder, entity, cardView);
        } catch (Exception e) {
        }

    }

    /**
     * Posts a task that runs 100 ms later on the recycler view's message queue. It does nothing if
     * there is no slide listener, if the model or its card list is null, or if the report data
     * comes back null.
     */
    private void onBind(final CrossSlideGroupCardView_v4.CrossSlideGroupCardViewHolder viewHolder, final CrossSlideCardModel model, final BaseCardView cardView) {
        viewHolder.mCrossSlideGroupRecycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getListenerInfo().mOnSmallVideoSlideListener != null) {
                    if (model == null || model.cardListBean == null|| model.cardListBean.cardlist == null) {
                        return;
                    }

                    List<BaseReportEntity> datas = ReportDataUtils.getInstance().getCrossReportData(model.cardListBean.cardlist);
                    if (datas == null) return;
                    getListenerInfo().mOnSmallVideoSlideListener.onBind(viewHolder.mCrossSlideGroupRecycleView, mUniqueId, cardView, datas);
                }
            }
        }, 100);
    }


}
