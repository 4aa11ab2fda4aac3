/*
 * Binds a two-sided topic vote card. It shows the title, a participant count and a fixed topic
 * tag, fills the favor and disfavor sides from the points list, and switches to text mode when
 * neither of the first two points has an image URL. Position-2000 tags drive the more text or an
 * extendible negative-feedback button. The voted look applies when info.num is "1" or the listener
 * reports a vote; otherwise both vote buttons are shown. Each vote button, after a fast
 * double-click check, calls the listener, redraws the card as voted and marks it read.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.property.CardViewInfo;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.view.cardview.ArticleBaseCardViewHolderAH;
import com.calbedor.main.article.view.cardview.NewTopicContractCardView;

import java.util.List;

/**
 * 话题pk
 *
 */
public class TopicContractCardBinder extends BaseCardViewBinder<NewTopicContractCardView, ArticleCardEntity> {
    /**
     * 话题上下pk
     */
    public TopicContractCardBinder(Context context) {
        super(context);
    }

    /**
     * 话题投票按钮点击事件
     *
     * @param mUpVote   true up false down
     */
    private void topicPointClick(final NewTopicContractCardView.TopicContractCardViewHolder holder, Context context, final boolean mUpVote, AbsCardEntity entity) {
        // Only ArticleCardEntity is handled. The listener hears of the vote first, then the holder
        // is redrawn as voted and marked read; mUpVote is true for the favor button.
        if (!(entity instanceof ArticleCardEntity)) {
            return;
        }

        final ArticleCardEntity bEntity = (ArticleCardEntity) entity;
        if (mListener != null) {
            //接口回调
            mListener.onTopicPKOppositeButtonClick(holder, bEntity, mUpVote);
        }
        holder.invalidTopicPkCardView(holder, bEntity);
        //设置已读
        holder.setReadedState(true);
    }


    private static void showContractImg2(AHPictureView v, String url, boolean isTextMode, AHDisplayOptions options, ImageInfo extraInfo) {
        // Text mode hides the picture; otherwise it is shown, and an empty url leaves the view's
        // current picture and options as they were.
        if (isTextMode) {

            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                v.setDisplayOptions(options);
                v.setPictureUrl(url, extraInfo);

            }
        }
    }

    /**
     * 车评PK设置负反馈图标
     */
    private void showCarPkNegativeFeedBackIcon(final NewTopicContractCardView.TopicContractCardViewHolder holder, final ArticleCardEntity entity) {
        // taginfo must be non-null here. Among position-2000 tags, a non-x text turns extend off
        // and sets the more text, while an x in any case turns extend on after the loop, so x
        // wins. Example: texts b, x leave the more text b with extend on.
        int sise = entity.data.cardinfo.taginfo.size();

        boolean quanVisible = false;

        for (int i = 0; i < sise; i++) {

            if (entity.data.cardinfo.taginfo.get(i).position == 2000) {
                if ("x".equalsIgnoreCase(entity.data.cardinfo.taginfo.get(i).text)) {
                    quanVisible = true;
                } else {
                    holder.setExtendible(false);
                    holder.getMore().setText(entity.data.cardinfo.taginfo.get(i).text);
                }
            }
        }

        if (quanVisible) {
            holder.setExtendible(true);
            holder.setOnExtendClickListener(new ArticleBaseCardViewHolderAH.OnExtendClickListener() {

                @Override
                public void onClick(View v) {
                    // Double taps within the guard window are dropped.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mListener != null) mListener.showNegativeFeedbackWindow(holder, entity);
                }
            });
        }
    }

    @Override
    public void bind(final NewTopicContractCardView cadView, final ArticleCardEntity entity, final int position) {
        if (cadView == null || entity == null || entity.data == null || entity.data.cardinfo == null)
            return;

        final NewTopicContractCardView.TopicContractCardViewHolder holder = cadView.getViewHolder();

        final CardViewInfo info = entity.data.cardinfo;

        List<PointElement> points = entity.data.cardinfo.points;

        // Text mode holds unless point 0 or point 1 has an img with a non-empty url; a non-null
        // points list must have at least two entries for these get calls.
        boolean isTextMode = true;

        //有图片才显示图，没有都不显示
        if (points != null && (entity.data.cardinfo.points.get(0).img != null || entity.data.cardinfo.points.get(1).img != null)) {
            if ((entity.data.cardinfo.points.get(0).img != null && !TextUtils.isEmpty(entity.data.cardinfo.points.get(0).img.url)) || (entity.data.cardinfo.points.get(1).img != null && !TextUtils.isEmpty(entity.data.cardinfo.points.get(1).img.url)))
                isTextMode = false;
        }


        // Show state is reset after the feedback setup and before the vote state is decided.
        holder.resetAllViewState();

        holder.getTitle().setText(TextUtils.isEmpty(info.title) ? "" : info.title);

        // replycount gets the 人参与 suffix, so 12 becomes 12人参与.
        String number = info.replycount + "人参与";
        holder.getCommentCount().setText(number);

        //话题 标签处理
        setTagViewBgDefault(cadView.mContext, holder.getTag1().noFrameStyle()).setText("话题");

        // One ImageInfo built from the entity serves both sides.
        ImageInfo extraInfo = NewsEntityFactoryAH.generateAhImageInfo(entity);

        // Type 0 fills the favor side and type 1 the disfavor side; other types are skipped. A
        // point without img shows no picture.
        if (info.points != null) for (PointElement point : info.points) {

            if (point.type == 0) {

                // Each side gets a fresh option with 6dp rounded corners.
                AHDisplayOptions defaultOption = AHDisplayOptions.newInstance(mContext.getResources());
                defaultOption.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(mContext, 6)));

                showContractImg2(holder.vFavorImg, point.img == null ? "" : point.img.url, isTextMode, defaultOption, extraInfo);
                holder.setPKText(holder.vFavorText, point.title);
            } else if (point.type == 1) {

                AHDisplayOptions defaultOption = AHDisplayOptions.newInstance(mContext.getResources());
                defaultOption.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(mContext, 6)));

                showContractImg2(holder.vDisfavorImg, point.img == null ? "" : point.img.url, isTextMode, defaultOption, extraInfo);
                holder.setPKText(holder.vDisfavorText, point.title);
            }
        }

        // 设置负反馈图标
        showCarPkNegativeFeedBackIcon(holder, entity);

        holder.resetShowState();

        //判断是否已投票
        boolean isVoted = false;

        // The listener is asked only when there are at least two points.
        if (info != null && info.points != null && info.points.size() > 1 && mListener != null) {
            isVoted = mListener.onTopicPKisVoted(holder, entity);
        }
        //设置上下按钮状态
        if ((info.num != null && info.num.equals("1")) || isVoted) {
            //投票后css状态
            holder.invalidTopicPkCardView(holder, entity);
        } else {
            //未投票后css状态
            holder.vDisfavorAction.setVisibility(View.VISIBLE);
            holder.vFavorAction.setVisibility(View.VISIBLE);
            //底部高度变化
            holder.invalidTopicLikeBottomHeight();

            // The unvoted state hides both contract views and clears the voted flag.
            holder.vContractView.setVisibility(View.GONE);
            holder.vContractViewLay.setVisibility(View.GONE);
            holder.setVoted(false);
        }

        // Disfavor passes false and favor passes true as mUpVote.
        holder.vDisfavorAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                topicPointClick(holder, cadView.getContext(), false, entity);
            }
        });

        holder.vFavorAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                topicPointClick(holder, cadView.getContext(), true, entity);
            }
        });

        // Mode is applied after both sides are filled.
        holder.setMode(isTextMode);

        setCommonData(holder, entity);

        setExtendContainer(holder, entity, position);
    }
}
