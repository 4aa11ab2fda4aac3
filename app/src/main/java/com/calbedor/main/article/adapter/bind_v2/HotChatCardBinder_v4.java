/*
 * Binds a hot-chat card: title, rounded image, a "more" link, chat entries built from the model's
 * points, and a tag footer. If the same model object is bound again, the holder is only told to
 * adapt the screen and the rest is skipped. The footer is shown only when taginfo is non-empty. In
 * that case the tag views are reset first and then filled through the base binder's
 * setNewCommonData and showNegativeFeedbackIcon.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.model.HotChatCardModel;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.view.cardview.BaseCardViewHolder_v4;
import com.calbedor.main.article.view.cardview.HotChatCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.LinkedList;
import java.util.List;

public class HotChatCardBinder_v4 extends BaseCardViewBinder_v4<HotChatCardView_v4, HotChatCardModel> {

    public HotChatCardBinder_v4(Context context) {
        super(context);
    }

    @Override
    public void bind(HotChatCardView_v4 hotChatCardView, HotChatCardModel hotChatCardModel, Object uniqueId, boolean isReaded) {
        super.bind(hotChatCardView, hotChatCardModel, uniqueId, isReaded);
        // A missing model hides the view. With a null view there is nothing to change.
        if (hotChatCardView == null || hotChatCardModel == null ) {
            if (hotChatCardView != null) {
                hotChatCardView.setVisibility(View.GONE);
            }
            return;
        }
        final HotChatCardView_v4.HotChatViewHolder viewHolder = hotChatCardView.getViewHolder();
        viewHolder.setReadedState(isReaded);
        // This is an identity check. The same instance calls adapterScreen(false) and returns. A
        // different model calls adapterScreen(true), and a full bind follows.
        if (viewHolder.getData() == hotChatCardModel) {
            viewHolder.adapterScreen(false);
            return;
        }
        else {
             viewHolder.adapterScreen(true);
        }
        viewHolder.setData(hotChatCardModel);
        viewHolder.hotChatTitle.setText(hotChatCardModel.title);
        // The corner radius is 6 dp, converted to pixels for the current screen.
        viewHolder.hotChatImg.setDisplayOptions(AHDisplayOptions.newInstance(mContext.getResources()).setRoundingParams(
                AHRoundingParams.fromCornersRadius((int) ScreenUtils.dpToPx(mContext, 6))
        ));
        //图片
        if (hotChatCardModel.img != null && hotChatCardModel.img.size() > 0 && hotChatCardModel.img.get(0) != null) {
            String url = hotChatCardModel.img.get(0).url;
            // An empty URL clears the picture by passing "".
            if (TextUtils.isEmpty(url)) {
                viewHolder.hotChatImg.setPictureUrl("");
            }
            else {
                // The image info is generated from an empty string and used together with the real
                // URL.
                ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo("");
                viewHolder.hotChatImg.setPictureUrl(url, imageInfo);
            }
        }
        else {
            viewHolder.hotChatImg.setPictureUrl("");
        }
        //查看更多
        if (hotChatCardModel.more != null) {
            viewHolder.hotChatMoreTip.setText(hotChatCardModel.more.text);
            onMoreClick(viewHolder.hotChatMoreTip, hotChatCardModel.more.scheme, uniqueId, hotChatCardView, viewHolder);
        }
        else {
            viewHolder.hotChatMoreTip.setText("");
            viewHolder.hotChatMoreTip.setOnClickListener(null);
        }
        //里面的内容
        List<HotChatCardView_v4.ChatEntity> chatEntities = new LinkedList<>();
        // A point is skipped when it is null, has empty content, or has no image. For example,
        // three points with one lacking an image give two chat entries.
        if (!CollectionUtilsAH.isEmpty(hotChatCardModel.points)) {
            for (NewPointElement point : hotChatCardModel.points) {
                if (point != null && !TextUtils.isEmpty(point.content) && point.img != null) {
                    chatEntities.add(new HotChatCardView_v4.ChatEntity(point.img.url, point.content));
                }
            }
        }
        viewHolder.setChatContent(chatEntities);

        //tag 数据
        if (CollectionUtilsAH.isEmpty(hotChatCardModel.taginfo)) {
            viewHolder.showFooter(false);
            viewHolder.getMore().setVisibility(View.GONE);
            viewHolder.adapterFooter(false);
        }
        else {
            viewHolder.showFooter(true);
            viewHolder.adapterFooter(true);
            // The tag views are hidden first, so only what the following two calls make visible is
            // shown.
            resetAllView(viewHolder);
            setNewCommonData(viewHolder, hotChatCardModel, uniqueId, hotChatCardView);
            showNegativeFeedbackIcon(viewHolder, hotChatCardModel, uniqueId, hotChatCardView);
        }

    }

    /**
     * Hides the tag, category, comment count, source and icon views. A null holder is ignored.
     */
    private void resetAllView(HotChatCardView_v4.HotChatViewHolder viewHolder) {
        if (viewHolder == null) return;

        viewHolder.getTag1().setVisibility(View.GONE);
        viewHolder.getTag2().setVisibility(View.GONE);
        viewHolder.getCategory().setVisibility(View.GONE); //类型
        viewHolder.getCommentCount().setVisibility(View.GONE); //评论
        viewHolder.getSource().setVisibility(View.GONE); //来源
        viewHolder.getIconImageView().setVisibility(View.GONE); //官方，热
    }

    /**
     * The scheme is stored as the view's tag and read back on click. Fast double clicks are
     * ignored. A click opens the scheme, marks the holder as read, and notifies the more-click
     * listener; any exception from that listener is caught and ignored.
     */
    private void onMoreClick(final View moreTextView, final String scheme, final Object uniqueId, final BaseCardView cardView, final BaseCardViewHolder_v4 holder) {

        if (!TextUtils.isEmpty(scheme) && moreTextView != null) {
            moreTextView.setTag(scheme);
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastDoubleClick())
                        return;
                    SchemaUtilAH.startActivity(mContext, scheme);
                    holder.setReadedState(true);
                    if (mListenerInfo != null && mListenerInfo.mOnMoreClickListener != null) {
                        try {
                            mListenerInfo.mOnMoreClickListener.onMoreClick((String) view.getTag(), uniqueId, cardView, mCardType);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
        else if (moreTextView != null) {
            // An empty scheme leaves the view without a click listener.
            moreTextView.setOnClickListener(null);
        }
    }
}
