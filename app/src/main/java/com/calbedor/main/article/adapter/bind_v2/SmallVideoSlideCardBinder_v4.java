/*
 * Binds a horizontally scrolling list of small videos. bind hides the card when the model has no
 * points. Otherwise it applies the read state and the slide listener, then calls bindData.
 * bindData fills the header title (with a fixed fallback) and the optional "more" link, restores
 * the list's saved scroll position, hands the model to the list adapter and wires the more click.
 * It finishes by calling the view's own bindData and onBind. onBind, after 100 ms, sends exposure
 * entities built from the points to the slide listener.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.main.article.bean.entity_v2.BaseReportEntity;
import com.calbedor.main.article.model.SmallVideoSlideCardModel;
import com.calbedor.main.article.util.ReportDataUtils;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.view.cardview.BaseSmallVideoSlideCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.List;

/**
 * 小视频Binder
 */
public class SmallVideoSlideCardBinder_v4 extends BaseCardViewBinder_v4<BaseSmallVideoSlideCardView_v4, SmallVideoSlideCardModel> {

    public SmallVideoSlideCardBinder_v4(Context context) {
        super(context);
    }

    @Override
    public void bind(final BaseSmallVideoSlideCardView_v4 cardView, final SmallVideoSlideCardModel entity, final Object uniqueId, boolean isReaded) {
        super.bind(cardView, entity, uniqueId, isReaded);
        // A card with a null or empty points list is hidden with GONE, not just left empty.
        if (cardView == null || entity == null || entity.points == null || entity.points.size() <= 0) {
            if (cardView != null) {
                cardView.setVisibility(View.GONE);
            }
            return;
        }

        final BaseSmallVideoSlideCardView_v4.SmallVideoSlideCardViewHolder viewHolder = cardView.getViewHolder();
        viewHolder.setReadedState(isReaded);
        // The same slide listener is given to the holder here and to the list adapter in bindData.
        viewHolder.setOnSmallVideoSlideListener(getListenerInfo().mOnSmallVideoSlideListener);
        bindData(viewHolder, entity, uniqueId, cardView);
    }

    private void bindData(final BaseSmallVideoSlideCardView_v4.SmallVideoSlideCardViewHolder holder, final SmallVideoSlideCardModel entity, final Object uniqueId, final BaseCardView cardView) {
        // The unique id is stored on the holder even when the model is null.
        holder.mUniqueId = uniqueId;
        if (entity == null) {return;}
        holder.videoCardModel = entity;
        if (!TextUtils.isEmpty(entity.title)) {
            holder.vTitle.setText(entity.title);
            holder.vTitle.setVisibility(View.VISIBLE);
        } else {
            // With no title, the header still shows, using a fixed default text.
            holder.vTitle.setVisibility(View.VISIBLE);
            holder.vTitle.setText("小视频精选");
        }

        if (entity.more != null && !TextUtils.isEmpty(entity.more.text)) {
            holder.vMore.setText(entity.more.text);
            holder.vMore.setVisibility(View.VISIBLE);
        } else {
            holder.vMore.setVisibility(View.GONE);
        }

        // 恢复上次的滚动位置
        int lastPosition = entity.lastPosition;
        int lastOffset = entity.lastOffset;
        // A negative lastPosition skips restoring, so the list keeps its current offset. Otherwise
        // the layout manager is assumed to be a LinearLayoutManager and scrolled to the saved item
        // and pixel offset.
        if (holder.vSmallVideoList.getLayoutManager() != null && lastPosition >= 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)holder.vSmallVideoList.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
        holder.mSmallVideoAdapter.setData(entity, uniqueId);
        holder.mSmallVideoAdapter.setOnSmallVideoListener(getListenerInfo().mOnSmallVideoSlideListener);
        // 更多点击处理
        if (holder.vMore != null && holder.vMore.getVisibility() == View.VISIBLE && entity.more != null && !TextUtils.isEmpty(entity.more.scheme)) {
            holder.vMore.setTag(uniqueId);
            holder.vMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    SchemaUtilAH.startActivity(mContext, entity.more.scheme);

                    if (getListenerInfo().mOnMoreClickListener != null) {
                        getListenerInfo().mOnMoreClickListener.onMoreClick(entity.more.scheme, uniqueId, cardView, mCardType);
                    }
                }
            });
        } else if (holder.vMore != null) {
            holder.vMore.setOnClickListener(null);
        }
        ((BaseSmallVideoSlideCardView_v4) cardView).bindData();
        onBind(holder, entity, cardView);
    }

    /**
     * 配置完数据后，才有曝光数据
     */
    private void onBind(final BaseSmallVideoSlideCardView_v4.SmallVideoSlideCardViewHolder viewHolder, final SmallVideoSlideCardModel entity, final BaseCardView cardView) {
        // The 100 ms delay lets the adapter data set above reach the list first. The runnable
        // reads the listener and mUniqueId when it runs, not when it is posted, and reports
        // nothing if the listener is null or no report data comes back.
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
