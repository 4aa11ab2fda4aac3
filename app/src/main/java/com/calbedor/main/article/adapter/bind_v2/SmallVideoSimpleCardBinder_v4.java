/*
 * Binds a small-video card model to its card view. bind resets the holder, applies the read state,
 * sizes and fills the video box from the model's first point, then decides how the footer is
 * shown. processSmallVideo does all of this only when the model has at least one point with an
 * extendmap. It derives the video box width and aspect ratio from that point's width and height
 * strings, loads the thumbnail through setVideoThumb, and fills the title, author name, avatar and
 * an avatar click that opens the first image's scheme. The footer mark is shown when either the
 * negative-feedback icon or the common data reports something visible.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.widget.AHVideoBizViewFather;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.model.SmallVideoSimpleCardModel;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.view.cardview.SmallVideoSimpleCardView_v4;

/**
 * 小视频单图片 binder
 */
public class SmallVideoSimpleCardBinder_v4 extends BaseCardViewBinder_v4<SmallVideoSimpleCardView_v4, SmallVideoSimpleCardModel> {


    public SmallVideoSimpleCardBinder_v4(Context context) {
        super(context);
    }
    @Override
    public void bind(final SmallVideoSimpleCardView_v4 cardView, final SmallVideoSimpleCardModel entity) {
        // This overload only delegates to the base class; the card-specific filling happens only
        // in the four-argument bind.
        super.bind(cardView, entity);
    }

    @Override
    public void bind(final SmallVideoSimpleCardView_v4 cardView, final SmallVideoSimpleCardModel entity, Object uniqueId, boolean isRead) {
        super.bind(cardView, entity, uniqueId, isRead);
        // super.bind has already run at this point, so the base class sees null arguments too;
        // this class just stops here without touching the view.
        if (entity == null || cardView == null) {
            return;
        }
        SmallVideoSimpleCardView_v4.VideoCardViewHolder_V2 viewHolder = cardView.getViewHolder();
        // Runs before any field is filled, since processSmallVideo hides the author name and
        // header icon with GONE and never makes them visible again itself.
        viewHolder.resetAllViewState();
        viewHolder.setReadedState(isRead);
        processSmallVideo(cardView, entity);
        // Called after processSmallVideo, so the play state is hidden after the thumbnail and play
        // icon have been set up.
        cardView.getViewHolder().getInitialView().hidePlayState();
        boolean isNegativeVisible = showNegativeFeedbackIcon(cardView.getViewHolder(), entity, uniqueId, cardView);
        boolean isMarkVisible = setNewCommonData(viewHolder, entity, uniqueId, cardView);
        // Same result as a logical OR: the footer mark shows if either the negative-feedback icon
        // or the common data is visible.
        isMarkVisible = isNegativeVisible ? isNegativeVisible : isMarkVisible;
        cardView.getViewHolder().showFooter(isMarkVisible, true);
    }


    /**
     * 轻视频卡片的处理
     */
    @SuppressLint("ResourceType")
    private void processSmallVideo(SmallVideoSimpleCardView_v4 cardView, final SmallVideoSimpleCardModel entity) {
        final SmallVideoSimpleCardView_v4.VideoCardViewHolder_V2 holder = cardView.getViewHolder();

        // When there are no points, or the first point has no extendmap, nothing below runs and
        // the card keeps whatever the reset left in place.
        if (entity != null && entity.points != null && entity.points.size() > 0 && entity.points.get(0).extendmap != null) {
            holder.getTitle().setMaxLines(2);


            // 不显示抬头作者的图标
            holder.getIconImageView().setVisibility(View.GONE);


            // Example: with a 1080 px wide screen at density 3, the padding is 60 px per side, so
            // cardWidth is 1080 - 120 = 960 px.
            int cardContentPadding = ScreenUtils.dpToPxInt(cardView.getContext(), 20);  //卡片左右的padding
            int cardWidth = (ScreenUtils.getScreenWidth(cardView.getContext()) - cardContentPadding * 2);

            float pictureWidth = 0;  //视频盒子的宽
            float pictureHeight = 0;  //视频盒子的高
            float ratio = 3 / 4f; // 宽高比

            // Both size strings must be non-empty to try the model's own ratio; otherwise the else
            // branch uses a fixed 3:4 box.
            if (!TextUtils.isEmpty(entity.points.get(0).extendmap.width) && !TextUtils.isEmpty(entity.points.get(0).extendmap.height)) {
                // Width and height are parsed as numbers. A value that does not parse leaves the
                // size at 0, so the default ratio is used.
                float width = 0;
                float height = 0;
                try {
                    width = Float.parseFloat(entity.points.get(0).extendmap.width);
                    height = Float.parseFloat(entity.points.get(0).extendmap.height);
                } catch (NumberFormatException e) {
                }
                // Zero, negative or unparsable sizes land in the else branch, where ratio is still
                // 3/4.
                if (width > 0 && height > 0) {
                    ratio = width / height;
                    // 比例小于1.5(横屏)  ，以及大于0.75(长图)
                    if (ratio < 1.5 && ratio > 0.75) {
                        pictureWidth = (float) (cardWidth * 0.58);
                        pictureHeight = pictureWidth / ratio;
                    } else if (ratio <= 0.75) {
                        // 长图(小于0.75) 按照3：4算宽高
                        pictureWidth = (float) (cardWidth * 0.58);
                        pictureHeight = (float) (pictureWidth / 0.75);
                    } else {
                        // 宽/高 不小于1.5，按卡片宽度算宽高
                        pictureWidth = cardWidth;
                        pictureHeight = pictureWidth / ratio;
                    }
                } else {
                    // 没有宽高 按照比例 算宽高
                    pictureWidth = (float) (cardWidth * 0.58);
                    pictureHeight = pictureWidth / ratio;
                }
            } else {
                // 没有宽高 按照比例 算宽高
                pictureWidth = (float) (cardWidth * 0.58);
                pictureHeight = (float) (pictureWidth / 0.75);
            }
            // 卡片视图的宽高
            AHVideoBizViewFather mVideoFather = (AHVideoBizViewFather) holder.getVideoFather();
            ViewGroup.LayoutParams mVideoFatherLayoutParams = mVideoFather.getLayoutParams();
            // The float width is truncated to an int, so 556.8 becomes 556 px; the height is left
            // to the view's ratio.
            mVideoFatherLayoutParams.width = (int) pictureWidth;
            // Height is passed first and width second.
            mVideoFather.setRatio(pictureHeight, pictureWidth);
            mVideoFather.setLayoutParams(mVideoFatherLayoutParams);
            // 加载图片
            if (entity.points.get(0) != null && entity.points.get(0).img != null) {
                // generateImageInfo receives a freshly created, empty entity, so the resulting
                // ImageInfo carries nothing from this model.
                ArticleCardEntity cardentity = new ArticleCardEntity();
                ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo(cardentity);
                setVideoThumb(cardView, entity.points.get(0).img.url, entity.mediatype, imageInfo);
            }
            // 加载作者信息
            try {
                // The avatar is drawn as a circle and shows the default user picture as its
                // placeholder while loading.
                AHDisplayOptions headerIconDisplayOptions = AHDisplayOptions.newInstance(mContext.getResources())
                        .setRoundingParams(AHRoundingParams.asCircle())
                        .setPlaceholderImage(R.drawable.cardlib_user_default_pic);
                holder.getHeaderIcon().setDisplayOptions(headerIconDisplayOptions);
                holder.getTitle().setText("");
                // 设置标题
                holder.getTitle().setText(entity.points.get(0).title);
                // The author line uses the card model's own title, while the headline above comes
                // from the first point's title.
                if (!TextUtils.isEmpty(entity.title)) {
                    holder.getAuthorName().setText(entity.title);
                } else {
                    holder.getAuthorName().setVisibility(View.GONE);
                }
                if (entity.img != null && entity.img.size() > 0 && !TextUtils.isEmpty(entity.img.get(0).url)) {
                    holder.getHeaderIcon().setPictureUrl(entity.img.get(0).url);
                } else {
                    holder.getHeaderIcon().setPictureResource(R.drawable.cardlib_user_default_pic);
                }
                holder.getHeaderIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // The click only acts when the author title, the image list and the first
                        // image's scheme are all present. It opens that scheme, marks the card
                        // read, then notifies the author listener with the binder's mUniqueId.
                        if (mContext != null && !TextUtils.isEmpty(entity.title) && !CollectionUtilsAH.isEmpty(entity.img) && !TextUtils.isEmpty(entity.img.get(0).scheme)) {
                            SchemaUtilAH.startActivity(mContext, entity.img.get(0).scheme);
                            holder.setReadedState(true);

                            if (mListenerInfo != null) {
                                if (mListenerInfo.mOnAuthorClickListener != null) {
                                    mListenerInfo.mOnAuthorClickListener.onAuthorClick(entity.img.get(0).scheme, mUniqueId, cardView, entity.getCardType());
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {

            }
        }

    }


    /**
     * 设置视频缩略图
     */
    private void setVideoThumb(SmallVideoSimpleCardView_v4 cardView, String pictureUrl, int mediatype, ImageInfo imageInfo) {
        // Turns play mode off, sets a placeholder background behind the thumbnail, then loads the
        // thumbnail with the play-button selector. Both branches set the same play icon; only
        // mediatype 68 also hides the duration, and for other types the duration's visibility is
        // left unchanged.
        if (cardView == null) {
            return;
        }
        MuteVideoInitialView mDefaultView = cardView.getViewHolder().getInitialView();
        int playIcon = R.drawable.cardlib_icon_video_play_selector;
        mDefaultView.setPlayView(false);
        mDefaultView.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
        mDefaultView.setThumbImage(pictureUrl, imageInfo, playIcon);
        if (mediatype == 68) { // 68:是轻视频，隐藏时长
            mDefaultView.setPlayIcon(playIcon);
            mDefaultView.getDuration().setVisibility(View.GONE);
        } else {
            mDefaultView.setPlayIcon(playIcon);
        }
    }

}
