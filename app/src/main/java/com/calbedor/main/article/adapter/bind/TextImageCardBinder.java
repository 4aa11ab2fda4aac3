/*
 * Binds a single-image article card. After the base bind and a null guard, the holder is reset,
 * the cover is loaded from the first image with 6dp rounded corners at a 0.75 ratio, the title is
 * capped at three lines, and four media types get a play-time label. Tags are split by position:
 * 1000 feeds up to two footer tags, 2000 the more text, and 3000 a center layout kept as the first
 * child of each summary layout. The footer shows when the feedback icon or any tag is visible.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.bean.news.BaseNewsEntityAH;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.view.cardview.CardCenterLayoutView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView_V2;

import java.util.List;

/**
 * 文章（单图）
 *
 */
public class TextImageCardBinder extends BaseCardViewBinder<ArticleCardView_V2, ArticleCardEntity> {
    public TextImageCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(ArticleCardView_V2 cardView, ArticleCardEntity entity, int position) {

        // It runs before the guard below, so it is called even when the view or entity is null.
        super.bind(cardView, entity);

        if (cardView == null || entity == null || entity.data == null || entity.data.cardinfo == null) return;


        ArticleCardView_V2.ArticleCardViewHolder_V2 holder = cardView.getViewHolder();
        holder.resetAllViewState();

        // One options object with 6dp corners, converted to pixels for this screen, is used for
        // the cover.
        AHDisplayOptions defaultOption = AHDisplayOptions.newInstance(mContext.getResources());
        defaultOption.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(mContext, 6)));

        //音频播放按钮隐藏
        holder.getAudioPlayIconView().setVisibility(View.GONE);

        //音频处理播放按钮
        if(entity.data.mediatype == 15){// 音频
            holder.getAudioPlayIconView().setImageResource(R.drawable.cardlib_audio_icon_play);
        }

        //封面比例
        cardView.setImageRatio(0.75f);


        // Only the first image is shown; with no images the thumbnail is not touched here.
        if (!CollectionUtilsAH.isEmpty(entity.data.cardinfo.img)) {
            ImageInfo extraInfo = generateImageInfo(entity);
            holder.getThumbPic().setDisplayOptions(defaultOption);
            holder.getThumbPic().setPictureUrl(entity.data.cardinfo.img.get(0).url, extraInfo);
        }
        TextView title = holder.getArticleTitle();
        title.setText(entity.data.cardinfo.title);
        title.setMaxLines(3);
        title.setEllipsize(TextUtils.TruncateAt.END);

        // True when the negative-feedback icon is shown; it is later combined with tag visibility
        // to decide the footer.
        boolean isDeniedable = showNegativeFeedbackIcon(holder, entity);

        // For these four media types the play time is shown as a label with a small play icon on
        // its left and 3dp padding; other types leave the label as reset.
        if (entity.data.mediatype == 14
                || entity.data.mediatype == 82
                || entity.data.mediatype == 3
                || entity.data.mediatype == 66) {

            TextView time = holder.getControllView();
            time.setText(entity.data.cardinfo.playtime);
            int imgPadding = ScreenUtils.dpToPxInt(mContext, 3);
            time.setVisibility(View.VISIBLE);
            time.setPadding(imgPadding, 0, imgPadding, 0);
            time.setCompoundDrawablePadding(imgPadding);
            time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cardlib_article_cardbox_video_play_small, 0, 0, 0);
        }

        // Fills the tags, more text and center info; true when any of them became visible.
        boolean mTagVisable = setNewCommonData(holder, entity);

        // 有一个为true,那么肯定会有visable的
        if (!isDeniedable) isDeniedable = mTagVisable;


        //刷新隐藏状态
        holder.invalidateCardView();
        // Tag colors come after the texts and the invalidate, using the styletype of the first two
        // position-1000 tags.
        setTagStyle(holder, entity);
        setExtendContainer(holder, entity, position);

        // The footer shows when either the feedback icon or a tag is visible.
        holder.showFooter(isDeniedable, true);
    }

    /**
     * Only position-1000 tags are styled, and only the first two; i counts those tags alone.
     * Example: positions 2000, 1000, 3000, 1000, 1000 style slot 1 from index 1 and slot 2 from
     * index 3, and index 4 is skipped. Each slot gives its article tag and its common tag the same
     * styletype.
     */
    private void setTagStyle(ArticleCardView_V2.ArticleCardViewHolder_V2 holder, ArticleCardEntity entity) {
        List<TagElement> allTagList = entity.data.cardinfo.taginfo;
        if (allTagList == null || allTagList.size() == 0) return;
        int i = 0;
        for (int j = 0; j < allTagList.size(); j++) {
            if (allTagList.get(j).position == 1000) {

                if (i == 0) {
                    setTagViewBg(mContext, holder.getArticleTag1(), allTagList.get(j).styletype);
                    setTagViewBg(mContext, holder.getCommonTag1(), allTagList.get(j).styletype);
                } else if (i == 1) {
                    setTagViewBg(mContext, holder.getArticleTag2(), allTagList.get(j).styletype);
                    setTagViewBg(mContext, holder.getCommonTa2(), allTagList.get(j).styletype);
                }
                i++;
            }
        }

    }


    /**
     * 刷新底部
     */
    protected boolean setNewCommonData(ArticleCardView_V2.ArticleCardViewHolder_V2 holder, ArticleCardEntity entity) {

        // Reset runs before the empty check, so a card without tags still gets setViewHint on its
        // existing center layouts.
        List<TagElement> allTagList = entity.data.cardinfo.taginfo;
        resetCardBottomViewState(holder);


        if (allTagList == null || allTagList.size() == 0) {
            return false;
        }

        boolean visible = false;
        // mTagCenterInfo is a field shared by every call, so position-3000 tags from the previous
        // card would stay without this clear.
        mTagCenterInfo.clear();  // 每次都要清空这个list

        // Once a position-2000 tag with text x, in any case, is seen, it and all later
        // position-2000 tags are skipped; earlier ones have already reached setMore. Example:
        // texts a, X, b call setMore("a") only.
        boolean mQuanVisible = false;  //出现x后不再显示角标
        int j = 0;
        String firstTagText = null;
        for (int i = 0; i < allTagList.size(); i++) {

            if (allTagList.get(i).position == 1000) {

                // The first position-1000 tag fills bottom tag 1 and the left footer alone; the
                // second fills bottom tag 2 and the left footer with both texts. Later ones only
                // count and mark visible.
                if (j == 0) {
                    holder.setBottomTag1(allTagList.get(i).text, -1);
                    holder.setLeftFooterTag(allTagList.get(i).text, -1);
                    firstTagText = allTagList.get(i).text;
                    setTagClick(holder.getCommonTag1(), allTagList.get(i).scheme);
                } else if (j == 1) {
                    holder.setBottomTag2(allTagList.get(i).text, -1);
                    holder.setLeftFooterTag(firstTagText, allTagList.get(i).text, -1);
                    setTagClick(holder.getCommonTa2(), allTagList.get(i).scheme);
                }
                j++;
                visible = true;
            } else if (allTagList.get(i).position == 2000) {

                if ("x".equalsIgnoreCase(allTagList.get(i).text)) {
                    mQuanVisible = true;
                }
                if (mQuanVisible) {
                    continue;
                }

                holder.setMore(allTagList.get(i).text);
                visible = true;
            } else if (allTagList.get(i).position == 3000) {
                // Center tags are collected here and rendered after the loop; they do not set
                // visible by themselves.
                mTagCenterInfo.add(allTagList.get(i));
            }
        }


        LinearLayout rightBottomLayout = holder.getSummaryLayout();
        if (rightBottomLayout != null) {

            // mTempView is a field, reused as scratch for both layouts.
            mTempView = rightBottomLayout.getChildAt(0);

            if (!CollectionUtilsAH.isEmpty(mTagCenterInfo)) {
                if (mTempView != null && (mTempView instanceof CardCenterLayoutView)) {
                    // setData sits on the left of the OR so it runs even when visible is already
                    // true.
                    visible = ((CardCenterLayoutView) mTempView).setData(mTagCenterInfo) || visible;
                } else {
                    // Any other first child is dropped and a new CardCenterLayoutView takes its
                    // place, so a later bind can reuse it.
                    rightBottomLayout.removeAllViews();
                    CardCenterLayoutView layout = new CardCenterLayoutView(mContext);
                    boolean centerVisible = layout.setData(mTagCenterInfo);
                    if (!visible) {
                        visible = centerVisible;
                    }
                    rightBottomLayout.addView(layout);
                }
            }
        }

        LinearLayout rightBottomArticleLayout = holder.getArticleSummaryLayout();
        if (rightBottomArticleLayout != null) {
            // The article summary layout gets the same handling with the same collected tags.
            mTempView = rightBottomArticleLayout.getChildAt(0);
            if (!CollectionUtilsAH.isEmpty(mTagCenterInfo)) {
                if (mTempView != null && (mTempView instanceof CardCenterLayoutView)) {
                    visible = ((CardCenterLayoutView) mTempView).setData(mTagCenterInfo) || visible;
                } else {
                    rightBottomArticleLayout.removeAllViews();
                    CardCenterLayoutView layout = new CardCenterLayoutView(mContext);
                    boolean centerVisible = layout.setData(mTagCenterInfo);
                    if (!visible) {
                        visible = centerVisible;
                    }
                    rightBottomArticleLayout.addView(layout);
                }
            }
        }

        //是否已读
        setCommonReadData(holder, entity);

        // True if any position-1000 tag, any kept position-2000 tag, or a center layout's setData
        // reported visibility.
        return visible;
    }

    /**
     * 重置card view footer view的状态
     *
     * @param viewHolder
     */
    protected void resetCardBottomViewState(ArticleCardView_V2.ArticleCardViewHolder_V2 viewHolder) {
        // Calls setViewHint on a CardCenterLayoutView found as the first child of either summary
        // layout; layouts that are null, empty or start with another view are left alone.
        if (viewHolder == null) {
            return;
        }
        LinearLayout rightBottomArticleLayout = viewHolder.getArticleSummaryLayout();
        if (rightBottomArticleLayout != null) {
            if (rightBottomArticleLayout != null
                    && rightBottomArticleLayout.getChildCount() > 0) {

                View dynamicLayout = rightBottomArticleLayout.getChildAt(0);
                if (dynamicLayout != null
                        && dynamicLayout instanceof CardCenterLayoutView) {
                    ((CardCenterLayoutView) dynamicLayout).setViewHint();
                }
            }
        }

        LinearLayout rightBottomLayout = viewHolder.getSummaryLayout();

        if (rightBottomLayout != null && rightBottomLayout.getChildCount() > 0) {

            View dynamicLayout = rightBottomLayout.getChildAt(0);
            if (dynamicLayout != null
                    && dynamicLayout instanceof CardCenterLayoutView) {
                ((CardCenterLayoutView) dynamicLayout).setViewHint();
            }

        }
    }

    /**
     * A null entity yields an ImageInfo with sourceurl unset.
     */
    public static ImageInfo generateImageInfo(BaseNewsEntityAH newsEntity) {
        ImageInfo info = new ImageInfo();
        if (null != newsEntity) {
            info.sourceurl = newsEntity.sourceUrl;
        }
        return info;
    }

    /**
     * A null or empty url leaves sourceurl unset.
     */
    public static ImageInfo generateImageInfo(String url) {
        ImageInfo info = new ImageInfo();
        if (!TextUtils.isEmpty(url)) {
            info.sourceurl = url;
        }
        return info;
    }

    /**
     * Unlike the other overloads, cardEntity must not be null; an empty sourceUrl leaves sourceurl
     * unset.
     */
    public static ImageInfo generateImageInfo(AbsCardEntity cardEntity) {
        ImageInfo info = new ImageInfo();
        if(!TextUtils.isEmpty(cardEntity.sourceUrl)){
            info.sourceurl = cardEntity.sourceUrl;
        }
        return info;
    }
}
