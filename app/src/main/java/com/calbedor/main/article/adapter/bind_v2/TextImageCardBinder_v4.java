/*
 * Fills an ArticleCardView_v4 holder from an ArticleCardModel. The holder is reset first. A
 * type-specific audio or play-time control is then set up, followed by the first image at a 0.75
 * ratio with 6dp rounded corners and a title capped at three lines. The model's tag list drives
 * the footer, and each tag's position code picks its slot: 1000 goes to the left labels, 2000 to
 * the right "more" label, and 3000 is collected in the shared mTagCenterInfo for the center
 * layouts. The footer is shown when either the negative-feedback icon or the tag pass asks for it.
 * Night-mode colors come last and depend on the flag set through setNightMode.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardBottomLabelUtil;
import com.calbedor.card.util.CardLabelUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.model.ArticleCardModel;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.view.cardview.ArticleCardView_v4;
import com.calbedor.main.article.view.cardview.CardCenterLayoutView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.List;

public class TextImageCardBinder_v4 extends BaseCardViewBinder_v4<ArticleCardView_v4, ArticleCardModel> {
    private Context context;
    /**
     * Defaults to false. It is read only inside bind, so a change affects cards on their next bind
     * and not cards already bound.
     */
    private boolean isNightMode;
    public TextImageCardBinder_v4(Context context) {
        super(context);
        this.context = context;
    }

    public void setNightMode(boolean nightMode) {
        this.isNightMode = nightMode;
    }

    @Override
    public void bind(ArticleCardView_v4 baseCardView, final ArticleCardModel entity, Object uniqueId, boolean isReaded) {
        super.bind(baseCardView, entity, uniqueId, isReaded);
        if (baseCardView == null || entity == null) {
            return;
        }

        final ArticleCardView_v4.ArticleCardViewHolder_V2 holder = baseCardView.getViewHolder();
        // Holder state is reset before anything is set. The audio icon and control view are then
        // hidden, so only the type 2 branch below turns a view back on.
        holder.resetAllViewState();
        holder.setReadedState(isReaded);
        AHDisplayOptions options = AHDisplayOptions.newInstance(mContext.getResources());
        options.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(mContext, 6)));
        holder.getAudioPlayIconView().setVisibility(View.GONE);
        TextView controllView = holder.getControllView();
        controllView.setVisibility(View.GONE);
        // Type 1 only sets the play drawable and a 16dp square size on the audio icon; its
        // visibility stays as set above. Type 2 shows the play time with a small video icon and
        // 3dp of padding.
        if (entity.type == 1) {
            holder.getAudioPlayIconView().setImageResource(R.drawable.cardlib_audio_icon_play);
            ViewGroup.LayoutParams layoutParams = holder.getAudioPlayIconView().getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPxInt(mContext, 16);
            layoutParams.height = ScreenUtils.dpToPxInt(mContext, 16);
            holder.getAudioPlayIconView().setLayoutParams(layoutParams);
        } else if (entity.type == 2) {
            // 添加播放时间
            controllView.setText(entity.playtime);
            controllView.setVisibility(View.VISIBLE);
            int padding = ScreenUtils.dpToPxInt(mContext, 3);
            controllView.setPadding(padding, 0, padding, 0);
            controllView.setCompoundDrawablePadding(padding);
            controllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cardlib_article_cardbox_video_play_small, 0, 0, 0);

        }
        // The ratio is applied on every bind, whether or not the model has an image.
        baseCardView.setImageRatio(0.75f);
        // Only the first image is used. With a null or empty list the thumbnail is not touched in
        // this method.
        if (!CollectionUtilsAH.isEmpty(entity.img)) {
            ImageInfo imageInfo = generateImageInfo(entity.img.get(0).url);
            holder.getThumbPic().setDisplayOptions(options);
            holder.getThumbPic().setPictureUrl(entity.img.get(0).url, imageInfo);
        }
        TextView articleTitle = holder.getArticleTitle();
        // The displayed title is built from both the raw title and its titletag through
        // CardLabelUtil.
        CharSequence title = CardLabelUtil.getInstance().getTitle(context, entity.title, entity.titletag);
        articleTitle.setText(title);

        holder.getGuessYouLikeTitle();
        holder.getGuessYouLikeRootView().setVisibility(View.GONE);
        articleTitle.setMaxLines(3);
        articleTitle.setEllipsize(TextUtils.TruncateAt.END);

        // The negative-feedback call runs before the tag pass. A true result forces the footer on,
        // so a card with no tags but a feedback icon still shows its footer. Otherwise the tag
        // pass decides.
        boolean nvm = showNegativeFeedbackIcon(holder, entity, uniqueId, baseCardView);
        boolean isShowFooter = setNewCommonData(holder, entity, uniqueId, baseCardView);
        isShowFooter = nvm ? nvm : isShowFooter;
        holder.invalidateCardView();
        // Label styling runs after setNewCommonData has set the tag texts and click handlers.
        setTagStyle(holder, entity);
        // Night mode gives a white title and a transparent press background. Day mode changes only
        // the title color.
        if(isNightMode) {
            articleTitle.setTextColor(Color.WHITE);
            holder.getHolderView().
                    setBackgroundResource(R.drawable.cardlib_ahlib_common_cardview_bg_press_transparent);
        } else {
            articleTitle.setTextColor(mContext.getResources().getColor(R.color.cardlib_new_c_b2));
        }
        holder.showFooter(isShowFooter,true);
    }

    /**
     * 设置底部左侧标签样式
     *
     * @param holder
     */
    private void setTagStyle(ArticleCardView_v4.ArticleCardViewHolder_V2 holder, ArticleCardModel entity) {
        // Styles the first two position-1000 tags onto both the article and common tag views. The
        // counter j advances only on those tags. For positions [2000, 1000, 1000, 1000], list
        // items 1 and 2 are styled and item 3 is skipped.
        List<TagElement> taginfo = entity.taginfo;
        if (taginfo == null || taginfo.size() == 0) {
            return;
        }
        int j = 0;
        for (int i = 0; i < taginfo.size(); i++) {
            if (taginfo.get(i).position == 1000) {
                if (j == 0) {
                    CardBottomLabelUtil.getInstance().setLeftLabelView(mContext, holder.getArticleTag1(), taginfo.get(i));
                    CardBottomLabelUtil.getInstance().setLeftLabelView(mContext, holder.getCommonTag1(), taginfo.get(i));
                } else if (j == 1) {
                    CardBottomLabelUtil.getInstance().setLeftLabelView(mContext, holder.getArticleTag2(), taginfo.get(i));
                    CardBottomLabelUtil.getInstance().setLeftLabelView(mContext, holder.getCommonTa2(), taginfo.get(i));
                }
                j++;
            }
        }
    }

    /**
     *
     * 设置卡片标签，包括更多、左侧标签和中间布局
     *
     * @param holder ViewHolder对象
     * @param entity 数据模型
     * @param uniqueId 列表页唯一标识
     * @return 是否显示底部栏
     */
    protected boolean setNewCommonData(final ArticleCardView_v4.ArticleCardViewHolder_V2 holder, ArticleCardModel entity, Object uniqueId, BaseCardView baseCardView) {
        List<TagElement> taginfo = entity.taginfo;
        // Center views are reset before the tag list is checked, so this also happens when there
        // are no tags.
        resetCardBottomViewState(holder);
        if (taginfo == null || taginfo.size() == 0) {
            return false;
        } else {
            // mTagCenterInfo is shared state. It is cleared here so that position-3000 tags from a
            // previously bound card do not pile up.
            mTagCenterInfo.clear();
            int leftTagCount = 0;
            String firstLeftTagText = null;
            boolean isShowFooter = false;
            // Once any position-2000 tag has the text "x" (case-insensitive), this flag stays true
            // for the rest of the loop. No later 2000 tag sets the "more" text either, though
            // every 2000 tag still styles the right label views.
            boolean isNotGone = false;
            for (int i = 0; i < taginfo.size(); i++) {
                final TagElement tag = taginfo.get(i);
                if (tag.position == 1000) {
                    // Only the first two left tags (position 1000) are bound; any further ones are
                    // counted but not shown. The second call also gives the footer the first
                    // left tag's text as well.
                    if (leftTagCount == 0) {
                        firstLeftTagText = tag.text;
                        holder.setBottomTag1(tag.text, -1);
                        holder.setLeftFooterTag(tag.text, -1);
                        setTagClick(holder.getCommonTag1(), tag, baseCardView, holder);
                    } else if (leftTagCount == 1) {
                        holder.setBottomTag2(tag.text, -1);
                        holder.setLeftFooterTag(firstLeftTagText, tag.text, -1);
                        setTagClick(holder.getCommonTa2(), tag, baseCardView, holder);
                    }
                    leftTagCount++;
                    isShowFooter = true;
                }
                if (tag.position == 2000) {
                    if ("x".equalsIgnoreCase(tag.text)) {
                        isNotGone = true;
                    }

                    if (isNotGone == false) {
                        holder.setMore(tag.text);
                        isShowFooter = true;
                    }
                    // A failure while styling the right labels is only printed, so the remaining
                    // tags are still processed.
                    try {
                        CardBottomLabelUtil.getInstance().setRightLabelView(mContext, holder.articleMore, tag);
                        CardBottomLabelUtil.getInstance().setRightLabelView(mContext, holder.commonMore, tag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (tag.position == 3000) {
                    mTagCenterInfo.add(tag);
                }
            }

            // The footer flag is passed through both center layouts in turn, and the second call's
            // result is returned.
            isShowFooter = setCenterTag(holder.getSummaryLayout(), isShowFooter, baseCardView, uniqueId);
            isShowFooter = setCenterTag(holder.getArticleSummaryLayout(), isShowFooter, baseCardView, uniqueId);
            return isShowFooter;
        }
    }

    /**
     * 重置视图中标签的状态
     * @param holder
     */
    protected void resetCardBottomViewState(ArticleCardView_v4.ArticleCardViewHolder_V2 holder) {
        // Only the first child of each summary layout is reset, and only when it is a
        // CardCenterLayoutView_v4. A null holder does nothing.
        if (holder == null) return;


        LinearLayout articleSummaryLayout = holder.getArticleSummaryLayout();
        if (articleSummaryLayout != null && articleSummaryLayout.getChildCount() > 0) {
            View centerView = articleSummaryLayout.getChildAt(0);
            if (centerView != null && centerView instanceof CardCenterLayoutView_v4) {
                ((CardCenterLayoutView_v4)centerView).setViewHint();
            }
        }

        LinearLayout summaryLayout = holder.getSummaryLayout();
        if (summaryLayout != null && summaryLayout.getChildCount() > 0) {
            View centerView = summaryLayout.getChildAt(0);
            if (centerView != null && centerView instanceof CardCenterLayoutView_v4) {
                ((CardCenterLayoutView_v4)centerView).setViewHint();
            }
        }
    }

    /**
     * Returns a new ImageInfo each call. sourceurl is assigned only for a non-empty url; otherwise
     * it keeps its default.
     */
    public static ImageInfo generateImageInfo(String sourceurl) {
        ImageInfo imageInfo = new ImageInfo();
        if (!TextUtils.isEmpty(sourceurl))
            imageInfo.sourceurl = sourceurl;
        return imageInfo;
    }
}
