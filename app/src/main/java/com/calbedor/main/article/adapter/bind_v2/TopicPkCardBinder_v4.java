/*
 * Binds a two-option topic vote card. Point type 0 fills the favor side and type 1 the disfavor
 * side, and a model with fewer than two points is not bound. Each bind shows either the vote
 * buttons or the result view, which it picks from state "1" or from the listener's voted check. A
 * click on either button passes through a login gate. It then opens the first point's scheme,
 * switches the card to results, runs the vote processor, and notifies the topic listener once at
 * the click and again when the vote response arrives. invalidTopicPkCardView turns the two
 * participant counts into counts and percentages for display.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.model.TopicPkCardModel;
import com.calbedor.main.article.servant.TopicPKVoteDataProcessorAH;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.SchemaConstantAH;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.view.cardview.TopicPkCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;

public class TopicPkCardBinder_v4 extends BaseCardViewBinder_v4<TopicPkCardView_v4, TopicPkCardModel> {
    public TopicPkCardBinder_v4(Context context) {
        super(context);
    }

    private void topicPointClick(final TopicPkCardView_v4.TopicContractCardViewHolder holder, final Object uniqueId, final boolean isVoteForFirst, final TopicPkCardModel entity, final int position, final BaseCardView baseCardView) {
        // When islogin is "1" and the user is logged out, only the login screen opens; no scheme,
        // UI change or vote follows.
        if (!TextUtils.isEmpty(entity.islogin)
                && "1".equals(entity.islogin) && !UserHelper.isLogin()) {
            // skipLogin;
            startLoginActivity(mContext);
        } else {

            // 1. 加载scheme
            if (mContext != null
                    && entity.points != null
                    && entity.points.size() > 0
                    && !TextUtils.isEmpty(entity.points.get(0).scheme)) {
                // The first point's scheme is opened whichever side was clicked.
                SchemaUtilAH.startActivity(mContext, entity.points.get(0).scheme);
            }
            // 2. 更新UI，更新数据
            invalidTopicPkCardView(holder, entity );

            // 3. 进行投票
            TopicPKVoteDataProcessorAH voteUtil = new TopicPKVoteDataProcessorAH();
            // A new vote processor is created for each click.
            voteUtil.processVoteLogic( isVoteForFirst,  entity );

            // 4. 回调监听器
            if (mListenerInfo != null && mListenerInfo.mOnTopicClickListener != null) {
                // The card is marked read only when a topic listener is set.
                holder.setReadedState(true);
                String topicId = "";
                if (!CollectionUtilsAH.isEmpty(entity.points)) {
                    // The topic id is always the first point's id as a string, whichever side was
                    // voted. It stays empty if points is null or empty.
                    topicId += entity.points.get(0).id;
                }
                // The final false marks this as the immediate click call. The response callback
                // below passes true, with isSuccess in place of isVoteForFirst.
                mListenerInfo.mOnTopicClickListener.onTopicButtonClick(uniqueId, isVoteForFirst, baseCardView, topicId, false);
            }

            voteUtil.setOnTopicResponseListener(new TopicPKVoteDataProcessorAH.OnTopicResponseListener() {
                @Override
                public void onResponse(boolean isSuccess, String optionId) {

                    if (mListenerInfo != null && mListenerInfo.mOnTopicClickListener != null) {
                        String topicId = "";
                        if (!CollectionUtilsAH.isEmpty(entity.points)) {
                            topicId += entity.points.get(0).id;
                        }
                        mListenerInfo.mOnTopicClickListener.onTopicButtonClick(uniqueId, isSuccess, baseCardView, topicId, true);
                    }
                }
            });
        }
    }

    /**
     * Opens the login screen through a VIEW intent built from the login schema URI.
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(SchemaConstantAH.LOGIN));
        IntentHelper.invokeActivity(context, intent);
    }

    private static void showContractImg2(AHPictureView imgView,
                                         String url,
                                         boolean isNoImg,
                                         AHDisplayOptions roundOptions,
                                         ImageInfo imageInfo) {
        // isNoImg hides the image. Otherwise the view is made visible even for an empty url, but a
        // picture is loaded only when the url is non-empty.
        if (isNoImg) {
            // 如果没有图片，直接隐藏
            imgView.setVisibility(View.GONE);
        } else {
            imgView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                imgView.setDisplayOptions(roundOptions);
                imgView.setPictureUrl(url, imageInfo);
            }
        }
    }

    @Override
    public void bind(TopicPkCardView_v4 baseCardView, final TopicPkCardModel entity, Object uniqueId, boolean isReaded) {
        super.bind(baseCardView, entity, uniqueId, isReaded);
        if (baseCardView == null)
            return;
        // With fewer than two points this returns before any holder reset, text or click listener
        // is applied.
        if (entity == null
                || entity.points == null
                || entity.points.size() < 2)
            return;
        final TopicPkCardView_v4.TopicContractCardViewHolder holder = baseCardView.getViewHolder();


        // 只有两张图片都没有的时候，才算没有图片
        boolean isNoImg = false;
        // True only when neither of the first two points has a non-empty image url. For example,
        // an empty url on point 0 and a null img on point 1 give true, while either side having a
        // url gives false.
        isNoImg = entity.points == null ||
                (entity.points.get(0).img == null && entity.points.get(1).img == null) ||
                ((entity.points.get(0).img == null || TextUtils.isEmpty(entity.points.get(0).img.url))
                        && (entity.points.get(1).img == null || TextUtils.isEmpty(entity.points.get(1).img.url)));
        holder.resetAllViewState();
        holder.resetShowState();
        holder.setReadedState(isReaded);


        // 写入数据
        String topicTitle = entity.title;
        topicTitle = TextUtils.isEmpty(topicTitle) ? "" : topicTitle;
        holder.getTitle().setText(topicTitle);
        String imgUrl = "";
        // One ImageInfo built from an empty url is shared by both sides.
        ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo(imgUrl);

        // Points of other types are ignored. If two points share a type, the later one overwrites
        // that side.
        for (NewPointElement pointEntity : entity.points) {
            if (pointEntity.type == 0) {
                // 图片
                AHDisplayOptions roundOptions = AHDisplayOptions.newInstance(mContext.getResources());
                roundOptions.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(mContext, 6)));

                showContractImg2(holder.vFavorImg, pointEntity.img == null ? "" : pointEntity.img.url, isNoImg, roundOptions, imageInfo);

                // 文字标题
                holder.setPKText(holder.vFavorText,pointEntity.title);
            } else if (pointEntity.type == 1) {
                // 图片
                AHDisplayOptions roundOptions = AHDisplayOptions.newInstance(mContext.getResources());
                roundOptions.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(mContext, 6)));
                showContractImg2(holder.vDisfavorImg, pointEntity.img == null ? "" : pointEntity.img.url, isNoImg, roundOptions, imageInfo);
                // 文字标题
                holder.setPKText(holder.vDisfavorText,pointEntity.title);
            }
        }


        boolean isVoted = false;
        if (entity.points != null
                && entity.points.size() > 1
                && getListenerInfo().mOnTopicClickListener != null) {
            // The voted check is keyed by the mUniqueId field and the first point's id.
            isVoted = getListenerInfo().mOnTopicClickListener.onTopicPKisVoted(mUniqueId, "" + entity.points.get(0).id);
        }

        /* 根据state/isVoted状态设置PK状态：
            1. state=1 或已投票时直接显示结果
            2. 否则显示投票按钮
        */
        if (entity.state != null && entity.state.equals("1") || isVoted) {
            invalidTopicPkCardView(holder, entity);
        } else {
            // In the voting layout both buttons are shown and the result views are hidden.
            holder.vDisfavorAction.setVisibility(View.VISIBLE);
            holder.vFavorAction.setVisibility(View.VISIBLE);
            holder.invalidTopicLikeBottomHeight();
            holder.vContractView.setVisibility(View.GONE);
            holder.vContractViewLay.setVisibility(View.GONE);
            holder.setVoted(false);
        }

        // The disfavor button votes with isVoteForFirst false and the favor button with true. Fast
        // repeat taps are dropped.
        holder.vDisfavorAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                topicPointClick(holder, uniqueId, false, entity, 0, baseCardView);
            }
        });
        holder.vFavorAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                topicPointClick(holder, uniqueId, true, entity, 1, baseCardView);
            }
        });

        holder.setMode(isNoImg);
        // The initial true is always overwritten. As with the other binders, a true
        // negative-feedback flag forces the footer on, and otherwise the tag result decides.
        boolean isShowFooter = true;
        boolean negativeFeedbackFlag = showNegativeFeedbackIcon(holder, entity, uniqueId, baseCardView);
        isShowFooter = setNewCommonData(holder, entity, uniqueId, baseCardView);
        isShowFooter = negativeFeedbackFlag ? negativeFeedbackFlag : isShowFooter;
        holder.showFooter(isShowFooter,true);
    }

    public void invalidTopicPkCardView(TopicPkCardView_v4.TopicContractCardViewHolder holder,
                                       TopicPkCardModel entity) {

        // Hides both vote buttons, removes the bottom margin of each side's root view, and shows
        // the result views.
        holder.vDisfavorAction.setVisibility(View.GONE);
        holder.vFavorAction.setVisibility(View.GONE);
        if (holder.mRightRootView != null) {
            ViewGroup.MarginLayoutParams pams = (ViewGroup.MarginLayoutParams)holder.mRightRootView.getLayoutParams();
            pams.bottomMargin = 0;
        }
        if (holder.mLeftRootView != null) {
            ViewGroup.MarginLayoutParams pams = (ViewGroup.MarginLayoutParams)holder.mLeftRootView.getLayoutParams();
            pams.bottomMargin = 0;
        }

        holder.vContractView.setVisibility(View.VISIBLE);
        holder.vContractInfoLeft.setVisibility(View.VISIBLE);
        holder.vContractViewLay.setVisibility(View.VISIBLE);
        holder.vContractInfoRight.setVisibility(View.VISIBLE);

        // The counts default to "0" when a side has no point of its type. Type 0 feeds the left
        // count and type 1 the right.
        String statistics1 = "0";
        String statistics2 = "0";
        for (NewPointElement pointEntity : entity.points) {
            if (pointEntity.type == 0) {
                statistics1 = pointEntity.partinnum;
            } else if (pointEntity.type == 1) {
                statistics2 = pointEntity.partinnum;
            }
        }
        try {
            // A null or non-numeric count throws NumberFormatException, which is caught. The info
            // texts and voted state are then left as they were, though the views above are already
            // switched to results.
            long number1 = Long.valueOf(statistics1);
            long number2 = Long.valueOf(statistics2);
            holder.vContractView.setNumber(number1, number2, false);
            // The percent is truncated, and the other side gets 100 minus it. For 1 and 2 votes
            // this gives 33% and 67%. If both are 0, 0/0 is NaN, which casts to 0, and both sides
            // show 0%.
            int percent = (int) ((Float.valueOf(statistics1) / (Float.valueOf(statistics1) + Float.valueOf(statistics2))) * 100);
            String info1 = holder.formatPkNum(Long.valueOf(statistics1)) + "(" + percent + "%)";
            // When both counts are zero the right side shows 0% instead of 100 minus the left
            // percent.
            String info2 = holder.formatPkNum(Long.valueOf(statistics2)) + "(" + (number1 + number2 == 0 ? 0 : 100 - percent) + "%)";
            holder.vContractInfoLeft.setText(info1);
            holder.vContractInfoRight.setText(info2);
            holder.setVoted(true);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
