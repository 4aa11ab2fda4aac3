/*
 * Binds a multi-image card model: a two-line ellipsized title, up to three thumbnails at a 0.75
 * ratio, the bottom tag row and click handling for each image. Image URLs are copied into a fixed
 * three-slot array, so missing images pass null to setImageUrls. After the footer is shown, each
 * present image with a non-empty scheme gets a listener. The listener opens the scheme, marks the
 * card read and reports the image index to the multiple-card listener in mListenerInfo. Images
 * with no scheme are made non-clickable.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.card.util.CardLabelUtil;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.model.MultipleImageCardModel;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.view.cardview.MultiImageCardView_v4;

/**
 * desc   : 多图横排卡片
 */

public class MultipleImageCardBinder_v4 extends BaseCardViewBinder_v4<MultiImageCardView_v4, MultipleImageCardModel> {

    private Context context;

    public MultipleImageCardBinder_v4(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bind(final MultiImageCardView_v4 cardView, final MultipleImageCardModel entity, Object uniqueId, final boolean readflag) {
        super.bind(cardView, entity, uniqueId, readflag);
        if ((cardView == null) || (entity == null)) {
            return;
        }
        MultiImageCardView_v4.MultiImageCardViewHolder_V2 viewHolder = cardView.getViewHolder();
        viewHolder.setReadedState(readflag);
        // resetAllViewState runs before any field is set, clearing what an earlier model left in
        // this recycled holder.
        viewHolder.resetAllViewState();

        viewHolder.getTitle().setText(CardLabelUtil.getInstance().getTitle(context, entity.title, entity.titletag));
        viewHolder.getTitle().setMaxLines(2); // 多图横排标题显示两行
        viewHolder.getTitle().setEllipsize(TextUtils.TruncateAt.END);

        viewHolder.getGuessYouLikeTitle();
        // The guess-you-like section is hidden on every bind of this card.
        viewHolder.getGuessYouLikeRootView().setVisibility(View.GONE);

        cardView.setImageRatio(0.75f);

        boolean isNegativeFeedbackAdded = showNegativeFeedbackIcon(viewHolder, entity, uniqueId, cardView);

        // For example, with two images the array holds their two URLs and a null third entry,
        // which is passed on as it is.
        final String[] urls = new String[3];
        if (entity.img != null) {
            if (entity.img.size() > 0) {
                urls[0] = entity.img.get(0).url;
            }
            if (entity.img.size() > 1) {
                urls[1] = entity.img.get(1).url;
            }
            if (entity.img.size() > 2) {
                urls[2] = entity.img.get(2).url;
            }
        }

        if (urls.length >= 3) {
            viewHolder.setImageUrls(NewsEntityFactoryAH.generateImageInfo(""), urls[0], urls[1], urls[2]);
        }

        // A shown negative-feedback icon forces isHasLabel true, so the footer appears even
        // without tags.
        boolean isHasLabel = setNewCommonData(viewHolder, entity, uniqueId, cardView);
        if (isNegativeFeedbackAdded) {
            isHasLabel = isNegativeFeedbackAdded;
        }
        cardView.invalidate();
        viewHolder.showFooter(isHasLabel, true);
        // With no images, no click listeners are set.
        if (entity.img == null || entity.img.size() == 0) {
            return;
        }
        if (viewHolder.getImageFirst() != null) {
            // Clearing first removes any listener left on this recycled view by an earlier bind.
            // If the scheme is empty, the view is then made non-clickable.
            viewHolder.getImageFirst().setOnClickListener(null);
            if (!TextUtils.isEmpty(entity.img.get(0).scheme)) {
                viewHolder.getImageFirst().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns without opening anything when ClickUtil reports a fast double
                        // click.
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        SchemaUtilAH.startActivity(mContext, entity.img.get(0).scheme);
                        viewHolder.setReadedState(true);
                        if (mListenerInfo != null && mListenerInfo.mOnMultipleCardListener != null) {
                            mListenerInfo.mOnMultipleCardListener.onMultipleCardClick(viewHolder.getImageFirst(), 0, entity.img.get(0).scheme, cardView, mUniqueId, mCardType);
                        }
                    }
                });
            } else {
                viewHolder.getImageFirst().setClickable(false);
            }
        }

        // 有多图横排时
        if (entity.img.size() == 1) {
            return;
        }
        // Reached only when img holds at least two entries, so get(1) below stays within the list.
        // The size check before the third image guards get(2) in the same way.
        if (viewHolder.getImageSecond() != null) {
            viewHolder.getImageSecond().setOnClickListener(null);
            if (!TextUtils.isEmpty(entity.img.get(1).scheme)) {
                viewHolder.getImageSecond().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        SchemaUtilAH.startActivity(mContext, entity.img.get(1).scheme);
                        viewHolder.setReadedState(true);
                        if (mListenerInfo != null && mListenerInfo.mOnMultipleCardListener != null) {
                            mListenerInfo.mOnMultipleCardListener.onMultipleCardClick(viewHolder.getImageSecond(), 1, entity.img.get(1).scheme, cardView, uniqueId, mCardType);
                        }
                    }
                });
            } else {
                viewHolder.getImageSecond().setClickable(false);
            }
        }

        if (entity.img.size() == 2) {
            return;
        }
        if (viewHolder.getImageThird() != null) {
            viewHolder.getImageThird().setOnClickListener(null);
            if (!TextUtils.isEmpty(entity.img.get(2).scheme)) {
                viewHolder.getImageThird().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        SchemaUtilAH.startActivity(mContext, entity.img.get(2).scheme);
                        viewHolder.setReadedState(true);
                        if (mListenerInfo != null && mListenerInfo.mOnMultipleCardListener != null) {
                            mListenerInfo.mOnMultipleCardListener.onMultipleCardClick(viewHolder.getImageThird(), 2, entity.img.get(2).scheme, cardView, uniqueId, mCardType);
                        }
                    }
                });
            } else {
                viewHolder.getImageThird().setClickable(false);
            }
        }
    }

}
