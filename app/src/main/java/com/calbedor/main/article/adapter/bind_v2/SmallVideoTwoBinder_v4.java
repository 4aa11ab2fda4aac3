/*
 * Binds a small-video card whose list of videos is shown under a title and an optional "more"
 * link. bind hides the card when the model has no points. Otherwise it resets the holder, applies
 * the read state and calls bindData. bindData fills the title (with a fixed fallback), shows
 * "more" only when it has both text and a scheme, gives the model to the list adapter, scrolls
 * back to the first item and wires the more click. It then calls onBind, which reports exposure
 * entities to the slide listener after 100 ms.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.main.article.bean.entity_v2.BaseReportEntity;
import com.calbedor.main.article.model.SmallVideoTwoCardModel;
import com.calbedor.main.article.util.ReportDataUtils;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.view.cardview.SmallVideoTwoCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.List;

/**
 * 双行小视频
 */
public class SmallVideoTwoBinder_v4 extends BaseCardViewBinder_v4<SmallVideoTwoCardView_v4, SmallVideoTwoCardModel> {

    public SmallVideoTwoBinder_v4(Context context) {
        super(context);
    }

    @Override
    public void bind(final SmallVideoTwoCardView_v4 cardView, final SmallVideoTwoCardModel entity, Object uniqueId, boolean isReaded) {
        super.bind(cardView, entity, uniqueId, isReaded);
        // An empty or null points list hides the whole card with GONE.
        if (cardView == null || entity == null || entity.points == null || entity.points.size() <= 0) {
            if (cardView != null) {
                cardView.setVisibility(View.GONE);
            }
            return;
        }

        //若已查看过，设置ui。
        final SmallVideoTwoCardView_v4.SmallVideoTwoCardViewHolder holder = cardView.getViewHolder();
        holder.resetAllViewState();
        holder.setReadedState(isReaded);
        // 设置正文
        bindData(holder, entity, uniqueId, cardView);

    }

    public void bindData(final SmallVideoTwoCardView_v4.SmallVideoTwoCardViewHolder holder, final SmallVideoTwoCardModel entity, final Object uniqueId, final BaseCardView cardView) {
        if (entity == null) {
            return;
        }
        holder.cardModel = entity;
        if (!TextUtils.isEmpty(entity.title)) {
            holder.vTitle.setText(entity.title);
            holder.vTitle.setVisibility(View.VISIBLE);
        } else {
            holder.vTitle.setVisibility(View.VISIBLE);
            holder.vTitle.setText("小视频精选");
        }

        // Both text and scheme are required, so a visible more link always has a scheme to open.
        if (entity.more != null && !TextUtils.isEmpty(entity.more.text)
                && !TextUtils.isEmpty(entity.more.scheme)) {
            holder.vMore.setText(entity.more.text);
            holder.vMore.setVisibility(View.VISIBLE);
        } else {
            holder.vMore.setVisibility(View.GONE);
        }

        holder.mSmallVideoAdapter.setData(entity,uniqueId);
        // Item clicks go to the item-click listener, while the delayed exposure report in onBind
        // uses the slide listener.
        holder.mSmallVideoAdapter.setOnSmallVideoListener(getListenerInfo().mOnSmallVideoItemClickListener);
        // Unlike the slide binder, no saved position is restored; every bind starts the list at
        // its first item.
        holder.vSmallVideoList.scrollToPosition(0);

        if (holder.vMore != null && holder.vMore.getVisibility() == View.VISIBLE && entity.more != null && !TextUtils.isEmpty(entity.more.scheme)) {
            holder.vMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    SchemaUtilAH.startActivity(mContext, entity.more.scheme);
                    //点击更多设置已阅读状态
                    holder.setReadedState(true);
                    if (getListenerInfo().mOnMoreClickListener != null) {
                        getListenerInfo().mOnMoreClickListener.onMoreClick(entity.more.scheme, uniqueId, cardView, mCardType);
                    }
                }
            });
        }
        onBind(holder, entity, cardView);
    }

    private void onBind(final SmallVideoTwoCardView_v4.SmallVideoTwoCardViewHolder viewHolder, final SmallVideoTwoCardModel entity, final BaseCardView cardView) {

        // Waits 100 ms after the adapter receives its data, then builds report entities from the
        // points. Nothing is sent if the slide listener is null or the report data is null.
        viewHolder.vSmallVideoList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getListenerInfo().mOnSmallVideoSlideListener != null) {
                    List<BaseReportEntity> reportEntities = ReportDataUtils.getInstance().getReportData(entity.points);
                    if (reportEntities != null) {
                        getListenerInfo().mOnSmallVideoSlideListener.onBind(viewHolder.vSmallVideoList, mUniqueId, cardView, reportEntities);
                    }
                }
            }
        },100);
    }

}
