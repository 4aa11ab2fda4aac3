/*
 * Binds an ArticleCardEntity onto a panorama (VR) article card. bind fills the title, thumbnail,
 * VR url and comment count, then installs a panorama click handler. It then runs three passes over
 * the card's tag list: the feedback icon, the tag and category labels, and the extend container.
 * The VR click goes to a single static listener shared by every binder instance. The feedback
 * click goes to the inherited mListener.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.listener.OnShowArticleVRClickListener;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.ViewUtilsAH;
import com.calbedor.main.article.view.cardview.ArticleBaseCardViewHolderAH;
import com.calbedor.main.article.view.cardview.PanoramaCardViewAH;
import com.calbedor.mainlib.common.view.AHPanoramaView;

import java.util.List;

public class VRCardBinder extends BaseCardViewBinder<PanoramaCardViewAH, ArticleCardEntity> {
    /**
     * Static, so one registration serves every VRCardBinder; the click handler reads it when the
     * click happens, so a listener set after binding still receives clicks and clearing it
     * silences cards already bound.
     */
    private static OnShowArticleVRClickListener mArticleListener;

    public VRCardBinder(Context mContext) {
        super(mContext);
    }

    public static void setArticleVRClickListener(OnShowArticleVRClickListener articleListener) {
        mArticleListener = articleListener;
    }

    /**
     * Clears the shared listener; panorama clicks on any card then do nothing until a new one is
     * set.
     */
    public static void unRegisterShowArticleVRListener() {
        mArticleListener = null;
    }

    /**
     * Binds only when the entity, its card info and vrimg list are non-null and the holder exists;
     * otherwise the card keeps whatever the base bind left.
     */
    @Override
    public void bind(final PanoramaCardViewAH cardView, final ArticleCardEntity entity,int posion) {
        super.bind(cardView, entity);
        final PanoramaCardViewAH.PanoramaCardViewHolder viewHolder = cardView.getViewHolder();
        if (cardView != null && entity != null && entity.data != null
                && entity.data.cardinfo != null && entity.data.cardinfo.vrimg != null && viewHolder != null) {

            viewHolder.getTitle().setText(entity.data.cardinfo.title);
            viewHolder.getTitle().setMaxLines(2);
            viewHolder.getTitle().setEllipsize(TextUtils.TruncateAt.END);

            // Only the first image and first VR image are used; an empty list leaves the view's
            // previous thumbnail or url unchanged.
            if (!CollectionUtilsAH.isEmpty(entity.data.cardinfo.img)) {
                viewHolder.vPanorama.setThumbnail(entity.data.cardinfo.img.get(0).url);
            }

            if (!CollectionUtilsAH.isEmpty(entity.data.cardinfo.vrimg)) {
                viewHolder.vPanorama.setVRUrl(entity.data.cardinfo.vrimg.get(0).url);
            }

            // The entity is stored as the panorama view's tag so code holding only the view can
            // recover the bound article.
            viewHolder.vPanorama.setTag(entity);

            // setCommonData hides this count again later and shows it only when a second
            // position-3000 tag exists.
            viewHolder.getCommentCount().setText(entity.data.cardinfo.replycount);
            viewHolder.getCategory().setVisibility(View.GONE);
            final AHPanoramaView vPanorama;
            if (viewHolder != null) {
                vPanorama = viewHolder.vPanorama;
            } else {
                vPanorama = null;
            }
            if (vPanorama != null) {
                vPanorama.setOnPanoramaClickListener(new AHPanoramaView.OnPanoramaClickListener() {
                    @Override
                    public void onClick() {
                        // The shared listener is checked on each click rather than captured, so
                        // unregistering between bind and click is respected.
                        if (mArticleListener != null) {
                            mArticleListener.onArticleVRclickListener(cardView, entity);
                        }
                    }
                });
            }
            // Order matters: the feedback pass sets extendibility and the more text, and
            // setCommonData may then overwrite the more text and hide the comment count set above.
            showNegativeFeedbackIcon(viewHolder, entity);
            setCommonData(cardView.getContext(), viewHolder, entity);
            setExtendContainer(viewHolder, entity,posion);
        }

    }

    /**
     * Scans every position-2000 tag. Any tag whose text is "x" (any case) makes the card
     * extendible with a feedback click. Other 2000 tags turn extendibility off and show their text
     * in the more view. For tags ["x", "More"], the loop turns it off at "More", but the check
     * after the loop turns it back on.
     */
    private void showNegativeFeedbackIcon(PanoramaCardViewAH.PanoramaCardViewHolder cardView, ArticleCardEntity entity) {
        int size = entity.data.cardinfo.taginfo.size();
        boolean isClickTag = false;
        for (int i = 0; i < size; i++) {
            if (entity.data.cardinfo.taginfo.get(i).position == 2000) {
                if ("x".equalsIgnoreCase(entity.data.cardinfo.taginfo.get(i).text)) {
                    isClickTag = true;
                } else {
                    cardView.setExtendible(false);
                    cardView.getMore().setText(entity.data.cardinfo.taginfo.get(i).text);
                }
            }
        }
        if (isClickTag) {
            cardView.setExtendible(true);
            final PanoramaCardViewAH.PanoramaCardViewHolder holder = cardView;
            cardView.setOnExtendClickListener(new ArticleBaseCardViewHolderAH.OnExtendClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a second tap in quick succession so one gesture opens one feedback
                    // window.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mListener != null) mListener.showNegativeFeedbackWindow(holder, entity);
                }
            });
        }
    }


    /**
     * Resets the label views, then routes each tag by its position code: 1000 tags fill tag1 then
     * tag2, 2000 tags fill the more view, and 3000 tags fill category, comment count and source in
     * that order.
     */
    protected void setCommonData(Context context, PanoramaCardViewAH.PanoramaCardViewHolder viewHolder, ArticleCardEntity entity) {
        viewHolder.getTag1().setVisibility(View.GONE);
        viewHolder.getTag2().setVisibility(View.GONE);
        viewHolder.getCategory().setVisibility(View.GONE);
        viewHolder.getCommentCount().setVisibility(View.GONE);
        viewHolder.getSource().setVisibility(View.GONE);
        viewHolder.getIconImageView().setVisibility(View.GONE);
        List<TagElement> taginfo = entity.data.cardinfo.taginfo;
        // The source is made invisible rather than gone, so its space stays reserved when no
        // source tag fills it.
        viewHolder.getSource().setVisibility(View.INVISIBLE);
        int mCateCount = 0;
        int mTagExistFlag = 0;
        boolean isClickTag = false;
        // Extra tags past the slots available are counted but never shown, so a third 1000 tag or
        // a fourth 3000 tag is dropped.
        for (int j = 0; j < taginfo.size(); j++) {
            if (taginfo.get(j).position == 1000) {
                if (mTagExistFlag == 0) {
                    viewHolder.getTag1().setVisibility(View.VISIBLE);
                    viewHolder.getTag1().setText(taginfo.get(j).text);
                    ViewUtilsAH.setTagViewBg(mContext, viewHolder.getTag1(), taginfo.get(j).styletype);
                    setTagClick(viewHolder.getTag1(), taginfo.get(j).scheme);
                } else if (mTagExistFlag == 1) {
                    viewHolder.getTag2().setVisibility(View.VISIBLE);
                    viewHolder.getTag2().setText(taginfo.get(j).text);
                    ViewUtilsAH.setTagViewBg(mContext, viewHolder.getTag2(), taginfo.get(j).styletype);
                    setTagClick(viewHolder.getTag2(), taginfo.get(j).scheme);

                }
                // Counts every 1000 tag, even past the second one, so later 1000 tags fall through
                // both branches.
                mTagExistFlag++;
            } else if (taginfo.get(j).position == 2000) {
                //extend
                if ("x".equalsIgnoreCase(taginfo.get(j).text)) {
                    isClickTag = true;
                }
                // Once an "x" 2000 tag is seen, isClickTag stays true, so that tag and every later
                // 2000 tag skip the more view; 2000 tags before it still write their text.
                if (!isClickTag) {
                    viewHolder.getMore().setText(taginfo.get(j).text);
                    setVrTagViewBg(context, viewHolder.getMore(), taginfo.get(j).styletype);
                    setTagClick(viewHolder.getMore(), taginfo.get(j).scheme);
                }

            } else if (taginfo.get(j).position == 3000) {
                //category
                if (mCateCount == 0) {
                    viewHolder.getCategory().setVisibility(View.VISIBLE);
                    viewHolder.getCategory().setText(taginfo.get(j).text);
                    setVrTagViewBg(context, viewHolder.getCategory(), taginfo.get(j).styletype);
                    setTagClick(viewHolder.getCategory(), taginfo.get(j).scheme);
                } else if (mCateCount == 1) {
                    //commentnum
                    viewHolder.getCommentCount().setVisibility(View.VISIBLE);
                    viewHolder.getCommentCount().setText(taginfo.get(j).text);
                    setVrTagViewBg(context, viewHolder.getCommentCount(), taginfo.get(j).styletype);
                    setTagClick(viewHolder.getCommentCount(), taginfo.get(j).scheme);
                } else if (mCateCount == 2) {
                    //source
                    if (!TextUtils.isEmpty(taginfo.get(j).text)) {
                        // For positions [3000 "SUV", 3000 "12", 3000 ""], the category shows SUV,
                        // the count shows 12 and the empty third text leaves the source invisible.
                        viewHolder.getSource().setVisibility(View.VISIBLE);
                        viewHolder.getSource().setText(taginfo.get(j).text);
                        setVrTagViewBg(context, viewHolder.getSource(), taginfo.get(j).styletype);
                        setTagClick(viewHolder.getSource(), taginfo.get(j).scheme);
                    }
                }
                mCateCount++;
            }
        }
        // Runs after the labels are set so it applies to the final visibility state.
        setCommonReadData(viewHolder, entity);
    }

    /**
     * Styles a label from its style type: 3 gives white text, 2 gives grey text, 1 gives blue
     * text, each on its own drawable background. 0 and any unlisted type keep the default color
     * with no background.
     */
    public void setVrTagViewBg(Context context, TextView textView, int type) {

        // Background and color are reset first so a recycled view never keeps a previous tag's
        // style.
        textView.setBackground(null);
        //set deafult text color #7e8da6
        textView.setTextColor(Color.parseColor("#7e8da6"));
        if (textView != null && context != null) {
            switch (type) {
                case 3:
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setBackground(context.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label2));
                    break;
                case 2:
                    textView.setBackground(context.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style2));
                    textView.setTextColor(Color.parseColor("#999999"));
                    break;
                case 1:
                    textView.setTextColor(Color.parseColor("#2873FF"));
                    textView.setBackground(context.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label));
                    break;
                case 0:
                    break;
            }
            // Size, padding and gravity are applied whatever the type, so every VR label is 11sp
            // and left-aligned.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.LEFT);
        }


    }

}
