/*
 * Binds a live-video card model onto a VideoCardView_v4. It resets the holder, then sets the
 * thumbnail with a live play icon, the two-line title and the live-state label, and finally lays
 * out the bottom tag row from taginfo. Tags are routed by their position value: 1000 goes to the
 * two left slots, 2000 to the right label, 3000 into the shared mTagCenterInfo list drawn by
 * setCenterTag, and 7000 to the live-state badge over the thumbnail. setPlayState and
 * setLiveStatusTag read livetype the same way, so a 7000 tag re-applies the state text that bind
 * already set. The footer is shown when the tag pass placed something or a negative-feedback icon
 * was added.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardBottomLabelUtil;
import com.calbedor.card.util.CardFontsUtil;
import com.calbedor.card.util.CardLabelUtil;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.factory.BindCardViewUtilsAH;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.model.LiveCardModel;
import com.calbedor.main.article.model.VideoCardModel;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.main.article.util.ViewUtilsAH;
import com.calbedor.main.article.view.cardview.VideoCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;

import java.util.List;

/**
 * desc   : 视频卡片
 */

public class LiveCardBinder_v4 extends BaseCardViewBinder_v4<VideoCardView_v4, LiveCardModel> {

    /**
     * 0：预告、1：直播中、2：重播
     */
    public static final int STATE_ADVANCE = 0;
    public static final int STATE_PLAY = 1;
    public static final int RE_PLAY = 2;
    /**
     * Side length in pixels of the square play icon over the thumbnail: 36dp, converted once in
     * the constructor for this context's density.
     */
    private int widthPic;
    private Context context;

    public LiveCardBinder_v4(Context context) {
        super(context);
        this.context = context;
        widthPic = ScreenUtils.dpToPxInt(context, 36.0F);
    }

    @Override
    public void bind(VideoCardView_v4 cardView, LiveCardModel entity) {
        super.bind(cardView, entity);
    }

    /**
     * Runs the base binding first, then returns without touching views if either argument is null.
     * resetAllViewState clears whatever an earlier model left in this recycled holder before any
     * field is set. Only the first image becomes the thumbnail; with a null or empty img list the
     * thumbnail is left as the reset left it.
     */
    @Override
    public void bind(VideoCardView_v4 cardView, LiveCardModel entity, Object uniqueId, boolean readflag) {
        super.bind(cardView, entity, uniqueId, readflag);
        if (entity == null || cardView == null) {
            return;
        }
        VideoCardView_v4.VideoCardViewHolder_V2 viewHolder = cardView.getViewHolder();
        viewHolder.resetAllViewState();
        if (entity.img != null && entity.img.size() > 0) {
            // The image info is built from a new, empty ArticleCardEntity, not from this model, so
            // none of the live card's own fields feed into it.
            ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo(new ArticleCardEntity());
            setVideoThumb(cardView, entity.img.get(0).url, imageInfo);
        }
        viewHolder.getTitle().setMaxLines(2);
        viewHolder.getTitle().setText(CardLabelUtil.getInstance().getTitle(context, entity.title, entity.titletag));
        // setPlayState writes the state text here. If taginfo holds a position-7000 tag,
        // setNewCommonData below writes it again through setLiveStatusTag and also draws the
        // bottom-right badge.
        setPlayState(cardView, entity);

        boolean isNegativeFeedbackAdded = showNegativeFeedbackIcon(cardView.getViewHolder(), entity, uniqueId, cardView);

        // isHasLabel is true when any bottom tag was placed. A shown negative-feedback icon forces
        // it true, so the footer still appears on a card with no tags.
        boolean isHasLabel = setNewCommonData(cardView, entity, uniqueId);
        if (isNegativeFeedbackAdded) {
            isHasLabel = isNegativeFeedbackAdded;
        }
        cardView.getViewHolder().showFooter(isHasLabel, true);

    }

    /**
     * Shows the thumbnail with the live selector drawable as play icon and resizes that icon to a
     * widthPic square. It returns early only on a null card view. The icon's layout params are
     * cast to FrameLayout.LayoutParams, so its parent must be a FrameLayout or the cast throws.
     */
    private void setVideoThumb(VideoCardView_v4 cardView, String thumbImageUri, ImageInfo imageInfo) {
        if (cardView == null) {
            return;
        }
        MuteVideoInitialView mPlayerView = cardView.getViewHolder().getInitialView();
        int imageResource = R.drawable.cardlib_icon_video_live_selector;
        mPlayerView.setPlayView(false);
        mPlayerView.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
        mPlayerView.setThumbImage(thumbImageUri, imageInfo, imageResource);
        ImageView ivPlay = (ImageView) mPlayerView.getPlayButtonView();
        ivPlay.setImageResource(imageResource);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPlay.getLayoutParams();
        // Width and height both get widthPic, so the icon stays square; for example, 36dp is about
        // 108 px on a density-3.0 screen.
        layoutParams.width = layoutParams.height = widthPic;
        ivPlay.setLayoutParams(layoutParams);
    }


    /**
     * Draws the taginfo element at index i as the badge in the thumbnail's bottom-right corner.
     * The tag background view is hidden first and stays hidden when entity or taginfo is null, the
     * list is empty or the element is null. needShowBg chooses between two layouts. One sits flush
     * to the corner and takes its style from the element's styletype. The other is inset 8dp from
     * the right and 6dp from the bottom and uses the alternate font and style 0. Callers pass the
     * index of their own loop over the same taginfo list, so i is within range.
     */
    private void setBottomRightView(LiveCardModel entity, MuteVideoInitialView initialView, boolean needShowBg, int i) {
        // GONE位置标签
        initialView.getViewTvTagBg().setVisibility(View.GONE);
        if (entity == null) {
            return;
        }
        if (entity.taginfo == null) {
            return;
        }

        if (entity.taginfo.size() <= 0) {
            return;
        }

        TagElement tagElement = entity.taginfo.get(i);

        if (tagElement == null) {
            return;
        }
        String text = tagElement.text;

        if (!TextUtils.isEmpty(text)) {
            initialView.getTv_tag().setVisibility(View.VISIBLE);
        } else {
            initialView.getTv_tag().setVisibility(View.GONE);
        }
        // Text longer than 12 characters is cut to its first 12 plus "...", so a 14-character
        // label is shown as 15 characters. The visibility set above was decided on the full text.
        if (text != null && text.length() > 12) {
            text = text.substring(0, 12) + "...";
        }
        // The flush layout is used only when the caller asks for a background and styletype is
        // neither 0 nor 11. Every other case falls to the inset layout below.
        if (needShowBg && tagElement.styletype != 0 && tagElement.styletype != 11) {
            FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fllp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            fllp.rightMargin = 0;
            fllp.bottomMargin = 0;
            initialView.getTv_tag().setLayoutParams(fllp);
            initialView.getTv_tag().setText(text);
            // 设置徽标
            BindCardViewUtilsAH.setLiveVideoTagViewBg(mContext, initialView.getTv_tag(), tagElement.styletype);

            // 重新layout
            initialView.requestLayout();
        } else {
            // This branch shows the tag and the tag background view only when the text is
            // non-empty, matching the empty-text check above.
            initialView.getTv_tag().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fllp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            fllp.rightMargin = ScreenUtils.dpToPxInt(initialView.getContext(), 8.0F);
            fllp.bottomMargin = ScreenUtils.dpToPxInt(initialView.getContext(), 6.0F);
            initialView.getTv_tag().setLayoutParams(fllp);
            initialView.getTv_tag().setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            initialView.getTv_tag().setText(text);
            BindCardViewUtilsAH.setLiveVideoTagViewBg(initialView.getContext(), initialView.getTv_tag(), 0);

            initialView.getViewTvTagBg().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            initialView.requestLayout();
        }
    }

    /**
     * Lays out the bottom tag row and returns whether anything was placed there.
     * resetCardBottomViewState runs before the null check, so a model with null taginfo still
     * clears the previous row and returns false. mTagCenterInfo is cleared and refilled in list
     * order before setCenterTag reads it.
     */
    protected boolean setNewCommonData(VideoCardView_v4 cardView, LiveCardModel entity, Object uniqueId) {
        boolean isSplitShow = false;

        VideoCardView_v4.VideoCardViewHolder_V2 viewHolder = cardView.getViewHolder();
        resetCardBottomViewState(viewHolder);

        List<TagElement> taginfo = entity.taginfo;
        if (null == taginfo) {
            return isSplitShow;
        }

        viewHolder.getTag1().setVisibility(View.GONE);
        viewHolder.getTag2().setVisibility(View.GONE);
        viewHolder.getCategory().setVisibility(View.GONE);
        viewHolder.getCommentCount().setVisibility(View.GONE);
        viewHolder.getIconImageView().setVisibility(View.GONE);

        List<TagElement> tagElements = entity.taginfo;
        mTagCenterInfo.clear();

        // 获取左边tag和右边tag
        int leftTagNum = 0;
        boolean isHas_x = false;
        // INVISIBLE rather than GONE keeps the source view's space in the row.
        viewHolder.getSource().setVisibility(View.INVISIBLE);
        for (int i = 0; i < tagElements.size(); i++) {
            if (tagElements.get(i).position == 1000 && !TextUtils.isEmpty(tagElements.get(i).text)) {

                // leftTagNum grows even when setLeftTag suppresses the tag, so a suppressed first
                // tag still uses up the first slot and the next left tag goes to the second one.
                // The OR keeps an earlier true when a third or later left tag returns false.
                isSplitShow = setLeftTag(viewHolder, tagElements.get(i), leftTagNum, i, cardView) || isSplitShow;
                leftTagNum++;

            } else if (tagElements.get(i).position == 2000) {
                String text = tagElements.get(i).text;
                if ("x".equalsIgnoreCase(text)) { // 只要有一个x就核销
                    isHas_x = true;
                }
                // For example, position-2000 tags with texts "A", "x", "B" in that order set the
                // right label to "A". Once "x" is seen, isHas_x stays true, so "x" itself and
                // every later 2000 tag are skipped. Empty texts are skipped too.
                if (!isHas_x && !TextUtils.isEmpty(text)) {
                    TextView mRightLabelView = viewHolder.getMore();
                    mRightLabelView.setText(tagElements.get(i).text);
                    CardBottomLabelUtil.getInstance().setRightLabelView(mContext, mRightLabelView, tagElements.get(i));
                    setTagClick(mRightLabelView, tagElements.get(i), cardView, viewHolder);
                    isSplitShow = true;
                }
            } else if (tagElements.get(i).position == 3000 && !TextUtils.isEmpty(tagElements.get(i).text)) {
                // 收集中间信息
                mTagCenterInfo.add(tagElements.get(i));

            } else if (tagElements.get(i).position == 4000) {

            } else if (tagElements.get(i).position == 5000) {

            } else if (tagElements.get(i).position == 6000) {

            } else if (tagElements.get(i).position == 7000) { // 直播状态
                // Passes the loop index so that setBottomRightView draws this same element as the
                // thumbnail badge.
                setLiveStatusTag(entity, viewHolder, i);
            }
        }

        // setCenterTag receives the flag gathered so far, and its result becomes the method's
        // return value.
        isSplitShow = setCenterTag(viewHolder.getSummaryLayout(), isSplitShow, cardView, uniqueId);
        return isSplitShow;
    }

    /**
     * Fills the first left slot when leftTagNum is 0 and the second when it is 1, and returns
     * false only for any later tag. Text must be non-null because it is searched with contains;
     * setNewCommonData passes only tags with non-empty text. A first-slot tag containing "直播" at
     * list index 0 is not drawn, yet the method still returns true.
     */
    protected boolean setLeftTag(BaseCardViewHolder_V2 viewHolder, TagElement element, int leftTagNum, int index, BaseCardView cardView) {
        boolean result = true;
        if (leftTagNum == 0) {
            String text = element.text;
            if (text.contains("直播") && index == 0) {
                // 不展现"直播"
            } else {
                TagView tv_tag_left_1 = viewHolder.getTag1();
                tv_tag_left_1.setText(element.text);
                CardBottomLabelUtil.getInstance().setLeftLabelView(mContext, tv_tag_left_1, element);
                setTagClick(tv_tag_left_1, element, cardView, viewHolder);
            }
        } else if (leftTagNum == 1) {
            TagView tv_tag_left_2 = viewHolder.getTag2();
            tv_tag_left_2.setText(element.text);
            setTagClick(tv_tag_left_2, element, cardView, viewHolder);
            CardBottomLabelUtil.getInstance().setLeftLabelView(mContext, tv_tag_left_2, element);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Maps livetype to the state label. 1 gives "直播中" with the play background, 2 gives "重播", and
     * any other value, 0 included, keeps "预告". setShowPlay gets the flag as first computed, but
     * the badge also gets a background for replay. So livetype 2 passes false to setShowPlay and
     * true to setBottomRightView.
     */
    private void setLiveStatusTag(LiveCardModel entity, VideoCardView_v4.VideoCardViewHolder_V2 viewHolder, int i) {
        viewHolder.getInitialView().hidePlayState();
        String text = "预告";
        boolean needShowBg = false;
        if (STATE_ADVANCE != entity.livetype) {
            if (STATE_PLAY == entity.livetype) {
                text = "直播中";
                needShowBg = true;
            } else if (RE_PLAY == entity.livetype) {
                text = "重播";
            }
        }

        viewHolder.getInitialView().setShowPlay(needShowBg, text);
        needShowBg = RE_PLAY == entity.livetype ? true : needShowBg;
        setBottomRightView(entity, viewHolder.getInitialView(), needShowBg, i);

    }

    /**
     * Tag layout that writes texts straight into fixed views with ViewUtilsAH backgrounds, without
     * click handling. Only the first two position-1000 tags are used, and the first three
     * position-3000 tags go to category, comment count and source; the count checks skip the rest.
     * taginfo is read without a null check, so it must be non-null here.
     */
    protected void setCommonData(VideoCardView_v4 cardView, LiveCardModel entity) {
        cardView.getViewHolder().getTag1().setVisibility(View.GONE);
        cardView.getViewHolder().getTag2().setVisibility(View.GONE);
        cardView.getViewHolder().getCategory().setVisibility(View.GONE);
        cardView.getViewHolder().getCommentCount().setVisibility(View.GONE);
        cardView.getViewHolder().getSource().setVisibility(View.GONE);
        cardView.getViewHolder().getIconImageView().setVisibility(View.GONE);
        List<TagElement> tagElements = entity.taginfo;
        // After the GONE above, the source view ends INVISIBLE and keeps its space. It becomes
        // VISIBLE only when a third center tag arrives.
        cardView.getViewHolder().getSource().setVisibility(View.INVISIBLE);
        VideoCardView_v4.VideoCardViewHolder_V2 viewHolder = cardView.getViewHolder();
        // 获取左边tag和右边tag
        int leftTagNum = 0;
        int centerTagNum = 0;
        boolean isHas_x = false;
        for (int i = 0; i < tagElements.size(); i++) {
            if (tagElements.get(i).position == 1000 && leftTagNum <= 1) { // 底部展示最多2条标签
                if (leftTagNum == 0) {
                    String text = tagElements.get(i).text;
                    if (text.contains("直播") && i == 0) {
                        // 不展现"直播"
                    } else {
                        viewHolder.getTag1().setText(tagElements.get(i).text);
                        ViewUtilsAH.setTagViewBg(mContext, viewHolder.getTag1(), tagElements.get(i).styletype);
                    }
                } else if (leftTagNum == 1) {
                    viewHolder.getTag2().setText(tagElements.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, viewHolder.getTag2(), tagElements.get(i).styletype);
                }
                leftTagNum++;
            } else if (tagElements.get(i).position == 2000) {
                String text = tagElements.get(i).text;
                if ("x".equalsIgnoreCase(text)) { // 只要有一个x就核销
                    isHas_x = true;
                }
                // Unlike setNewCommonData, an empty right text is still written here as long as no
                // "x" has been seen.
                if (!isHas_x) {
                    viewHolder.getMore().setText(tagElements.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, viewHolder.getMore(), tagElements.get(i).styletype);
                }
            } else if (tagElements.get(i).position == 3000 && centerTagNum <= 2) {
                if (centerTagNum == 0) {
                    viewHolder.getCategory().setText(tagElements.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, viewHolder.getCategory(), tagElements.get(i).styletype);
                } else if (centerTagNum == 1) {
                    viewHolder.getCommentCount().setText(tagElements.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, viewHolder.getCommentCount(), tagElements.get(i).styletype);
                } else if (centerTagNum == 2) {
                    viewHolder.getSource().setVisibility(View.VISIBLE);
                    viewHolder.getSource().setText(tagElements.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, viewHolder.getSource(), tagElements.get(i).styletype);
                }
                centerTagNum++;
            } else if (tagElements.get(i).position == 4000) {

            } else if (tagElements.get(i).position == 5000) {

            } else if (tagElements.get(i).position == 6000) {

            } else if (tagElements.get(i).position == 7000) { // 直播状态
                setLiveStatusTag(entity, cardView.getViewHolder(), i);
            }
        }

    }

    /**
     * Applies the same livetype mapping as setLiveStatusTag, but only to the thumbnail's play
     * overlay. hidePlayState is called before setShowPlay, in the same order used there.
     */
    private void setPlayState(VideoCardView_v4 cardView, VideoCardModel entity) {
        String text = "预告";
        boolean needShowBg = false;
        if (STATE_ADVANCE != entity.livetype) {
            if (STATE_PLAY == entity.livetype) {
                text = "直播中";
                needShowBg = true;
            } else if (RE_PLAY == entity.livetype) {
                text = "重播";
            }
        }
        cardView.getViewHolder().getInitialView().hidePlayState();
        cardView.getViewHolder().getInitialView().setShowPlay(needShowBg, text);
    }


}
