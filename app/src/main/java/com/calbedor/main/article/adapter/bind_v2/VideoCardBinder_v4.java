/*
 * Fills a video card: the duration badge, thumbnail and play icon, title, a play-state overlay for
 * live, preview and replay cards, and a tag footer. In setNewCommonData, left tags and the right
 * "more" tag are placed while the entries are read. Center tags are collected into the inherited
 * mTagCenterInfo list and laid out at the end by setCenterTag. A position 7000 entry redraws the
 * overlay and its bottom-right tag through setBottomRightView. setCommonData is a simpler layout
 * pass that caps left tags at two and center tags at three.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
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
import com.calbedor.main.article.model.VideoCardModel;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.main.article.util.ViewUtilsAH;
import com.calbedor.main.article.view.cardview.VideoCardView_v4;
import com.calbedor.mainlib.common.view.AHLabelView;

import java.util.List;

public class VideoCardBinder_v4 extends BaseCardViewBinder_v4<VideoCardView_v4, VideoCardModel> {

    /**
     * Used for title formatting; the tag helpers use the inherited mContext instead.
     */
    private Context context;

    public VideoCardBinder_v4(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bind(VideoCardView_v4 view_v, VideoCardModel model) {
        super.bind(view_v, model);
    }

    @Override
    public void bind(VideoCardView_v4 view_v, VideoCardModel model, Object uniqueId, boolean isReaded) {
        super.bind(view_v, model, uniqueId, isReaded);
        if (model == null || view_v == null) {
            return;
        }
        // In setPlayState, mediatype 20 shows "直播中" or "预告" depending on livetype, and 21 shows
        // "重播". Both hide the duration badge below.
        int mediatype = model.mediatype;
        VideoCardView_v4.VideoCardViewHolder_V2 viewHolder = view_v.getViewHolder();
        viewHolder.resetAllViewState();
        viewHolder.setReadedState(isReaded);

        AHLabelView label = viewHolder.getInitialView().getDuration();
        if (mediatype == 20 || mediatype == 21) {
            viewHolder.getInitialView().getDuration().setVisibility(View.GONE);

        } else {
            viewHolder.getInitialView().getDuration().setVisibility(View.VISIBLE);
            label.setText(model.playtime);
            // Ordinary videos show their playtime in the label with style 19.
            label.setStyle(19);
        }

        if (model.img != null && model.img.size() > 0) {
            // The ImageInfo is generated from a newly created ArticleCardEntity, not from this
            // model's image fields.
            ArticleCardEntity cardEntity = new ArticleCardEntity();
            ImageInfo info = NewsEntityFactoryAH.generateImageInfo(cardEntity);
            setVideoThumb(view_v, model.img.get(0).url, model.mediatype, info);
        }
        viewHolder.getTitle().setMaxLines(2);
        viewHolder.getTitle().setText(CardLabelUtil.getInstance().getTitle(context, model.title, model.titletag));
        viewHolder.getGuessYouLikeTitle();
        viewHolder.getGuessYouLikeRootView().setVisibility(View.GONE);
        // setPlayState sets the overlay once up front. A 7000 tag in setNewCommonData repeats that
        // and also places the bottom-right tag.
        setPlayState(view_v, model);
        boolean hasNegativeFeedback = showNegativeFeedbackIcon(viewHolder, model, uniqueId, view_v);
        boolean hasTag = setNewCommonData(view_v, model, uniqueId);

        // The footer shows when either the negative-feedback icon or a tag is present.
        viewHolder.showFooter(hasNegativeFeedback ? hasNegativeFeedback : hasTag, true);
    }


    /**
     * Returns false when the model has no taginfo, after the bottom views are reset. Otherwise it
     * returns setCenterTag's result, which receives whether a left or right tag was placed.
     * Entries with empty text at positions 1000, 2000 and 3000 are skipped.
     */
    protected boolean setNewCommonData(VideoCardView_v4 view_v, VideoCardModel model, Object uniqueId) {

        VideoCardView_v4.VideoCardViewHolder_V2 viewHolder = view_v.getViewHolder();
        resetCardBottomViewState(viewHolder);
        if (model.taginfo == null) {
            return false;
        }
        viewHolder.getTag1().setVisibility(View.GONE);
        viewHolder.getTag2().setVisibility(View.GONE);
        viewHolder.getCategory().setVisibility(View.GONE);
        viewHolder.getCommentCount().setVisibility(View.GONE);
        viewHolder.getIconImageView().setVisibility(View.GONE);

        List<TagElement> taginfo = model.taginfo;
        // mTagCenterInfo is inherited and reused across binds, so it is emptied before collecting;
        // setCenterTag reads it after the loop.
        mTagCenterInfo.clear();
        viewHolder.getSource().setVisibility(View.INVISIBLE);
        boolean hasAddLeft = false;
        boolean hadClose = false;
        int leftIndex = 0;
        for (int i = 0; i < taginfo.size(); i++) {

            if (taginfo.get(i).position == 1000 && !TextUtils.isEmpty(taginfo.get(i).text)) {
                // hasAddLeft takes the result of the latest left tag, not an accumulated value.
                // For example, if the first setLeftTag returns true and the second false, it ends
                // false unless a later right tag sets it true again.
                hasAddLeft = setLeftTag(viewHolder, taginfo.get(i), leftIndex, view_v);
                leftIndex++;
            } else if (taginfo.get(i).position == 2000) {
                // An "x" text marks the close entry: from here on every position 2000 entry, this
                // one included, is skipped.
                if ("x".equalsIgnoreCase(taginfo.get(i).text)) {
                    hadClose = true;
                }
                if (!hadClose && !TextUtils.isEmpty(taginfo.get(i).text)) {
                    TextView mMore = viewHolder.getMore();
                    mMore.setText(taginfo.get(i).text);
                    CardBottomLabelUtil.getInstance().setRightLabelView(mContext, mMore, taginfo.get(i));
                    setTagClick(mMore, taginfo.get(i), view_v, viewHolder);
                    // A right tag counts as a placed side tag for setCenterTag, just like a left
                    // tag.
                    hasAddLeft = true;
                }

            } else if (taginfo.get(i).position == 3000 && !TextUtils.isEmpty(taginfo.get(i).text)) {
                // Center tags are only collected here; their layout waits until every entry has
                // been read.
                mTagCenterInfo.add(taginfo.get(i));
            } else if (taginfo.get(i).position == 4000) {

            } else if (taginfo.get(i).position == 5000) {

            } else if (taginfo.get(i).position == 6000) {

            } else if (taginfo.get(i).position == 7000) {

                // The loop index is passed on so setBottomRightView reads this exact 7000 entry's
                // text and style.
                if (model.mediatype == 20) {
                    boolean isLiving = false;
                    if (model.livetype != 0) {
                        isLiving = true;
                    }
                    viewHolder.getInitialView().hidePlayState();
                    viewHolder.getInitialView().setShowPlay(isLiving, isLiving ? "直播中" : "预告");
                    setBottomRightView(model, viewHolder.getInitialView(), isLiving, i);
                } else if (model.mediatype == 21) {

                    viewHolder.getInitialView().hidePlayState();
                    viewHolder.getInitialView().setShowPlay(false, "重播");
                    // Replay cards pass true and take the same branch as a live broadcast in
                    // setBottomRightView.
                    setBottomRightView(model, viewHolder.getInitialView(), true, i);
                } else {
                    viewHolder.getInitialView().hidePlayState();
                }
            }

        }
        return setCenterTag(viewHolder.getSummaryLayout(), hasAddLeft, view_v, uniqueId);
    }


    private void setBottomRightView(VideoCardModel model, MuteVideoInitialView initialView, boolean isLiving, int i) {
        // The tag background starts hidden on every call; only the styletype 0 or 11 branch and
        // the non-live branch show it again.
        initialView.getViewTvTagBg().setVisibility(View.GONE);
        if (model == null) {
            return;
        }
        if (model.taginfo == null) {
            return;
        }
        if (model.taginfo.size() <= 0) {
            return;
        }
        // The index comes from the loop in the caller, so it is within the list bounds checked
        // there.
        TagElement element = model.taginfo.get(i);
        if (element == null) {
            return;
        }

        String content = element.text;
        if (!TextUtils.isEmpty(content)) {
            initialView.getTv_tag().setVisibility(View.VISIBLE);
        } else {
            initialView.getTv_tag().setVisibility(View.GONE);
        }
        // Long text is cut to 12 characters plus "...". For example, a 15-character text becomes
        // its first 12 characters followed by "...", 15 in all.
        if (!TextUtils.isEmpty(content) && content.length() > 12) {
            content = content.substring(0, 12) + "...";
        }
        // isLiving is false only for a preview, which is mediatype 20 with livetype 0, so only
        // previews reach the else branch below.
        if (isLiving) {// 直播样式
            // Styletype 0 or 11 pins the tag 8dp from the right and 6dp from the bottom, uses the
            // alternate font and background style 0, and shows the background view only when there
            // is text.
            if (element.styletype == 0 || element.styletype == 11) {
                initialView.getTv_tag().setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.rightMargin = ScreenUtils.dpToPxInt(initialView.getContext(), 8);
                params.bottomMargin = ScreenUtils.dpToPxInt(initialView.getContext(), 6);
                initialView.getTv_tag().setLayoutParams(params);
                initialView.getTv_tag().setTypeface(CardFontsUtil.getInstance().getAlternateFont());
                initialView.getTv_tag().setText(content);
                BindCardViewUtilsAH.setLiveVideoTagViewBg(initialView.getContext(), initialView.getTv_tag(), 0);
                initialView.getViewTvTagBg().setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                initialView.requestLayout();
            } else {
                // Other styletypes get zero margins and the element's own styletype background.
                // The typeface is not set here, and the background view stays hidden from the
                // start of the method.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.rightMargin = 0;
                params.bottomMargin = 0;
                initialView.getTv_tag().setLayoutParams(params);
                initialView.getTv_tag().setText(content);
                BindCardViewUtilsAH.setLiveVideoTagViewBg(mContext, initialView.getTv_tag(), element.styletype);
                initialView.requestLayout();
            }
        } else {// 重播样式
            // Replay shows the tag only when its text is non-empty.
            initialView.getTv_tag().setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.rightMargin = ScreenUtils.dpToPxInt(initialView.getContext(), 8);
            params.bottomMargin = ScreenUtils.dpToPxInt(initialView.getContext(), 6);
            initialView.getTv_tag().setLayoutParams(params);
            initialView.getTv_tag().setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            initialView.getTv_tag().setText(content);
            BindCardViewUtilsAH.setLiveVideoTagViewBg(initialView.getContext(), initialView.getTv_tag(), 0);
            initialView.getViewTvTagBg().setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            initialView.requestLayout();

        }

    }

    /**
     * taginfo must be non-null. Left slots take the first two 1000 entries and center slots the
     * first three 3000 entries; later ones fail the index cap and match no other branch. Text and
     * style are set on tag1, tag2, category and comment count, but their visibility is not changed
     * from GONE here.
     */
    protected void setCommonData(VideoCardView_v4 view_v, VideoCardModel model) {

        view_v.getViewHolder().getTag1().setVisibility(View.GONE);
        view_v.getViewHolder().getTag2().setVisibility(View.GONE);
        view_v.getViewHolder().getCategory().setVisibility(View.GONE);
        view_v.getViewHolder().getCommentCount().setVisibility(View.GONE);
        view_v.getViewHolder().getSource().setVisibility(View.GONE);
        view_v.getViewHolder().getIconImageView().setVisibility(View.GONE);

        List<TagElement> taginfo = model.taginfo;
        view_v.getViewHolder().getSource().setVisibility(View.INVISIBLE);
        VideoCardView_v4.VideoCardViewHolder_V2 holder = view_v.getViewHolder();


        int centerIndex = 0;
        int leftIndex = 0;
        boolean hadClose = false;
        for (int i = 0; i < taginfo.size(); i++) {
            if (taginfo.get(i).position == 1000 && leftIndex <= 1) {
                if (leftIndex == 0) {
                    // a leading live tag on a live card is not shown as a label
                    if (model.mediatype != 20 || !taginfo.get(i).text.contains("直播") || i != 0) {
                        holder.getTag1().setText(taginfo.get(i).text);
                        ViewUtilsAH.setTagViewBg(mContext, holder.getTag1(), taginfo.get(i).styletype);
                    }
                } else if (leftIndex == 1) {
                    holder.getTag2().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, holder.getTag2(), taginfo.get(i).styletype);
                }
                leftIndex++;

            } else if (taginfo.get(i).position == 2000) {
                if ("x".equalsIgnoreCase(taginfo.get(i).text)) {
                    hadClose = true;
                }
                // As in setNewCommonData, once an "x" close entry appears, it and all later 2000
                // entries are skipped.
                if (!hadClose) {
                    holder.getMore().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, holder.getMore(), taginfo.get(i).styletype);
                }
            } else if (taginfo.get(i).position == 3000 && centerIndex <= 2) {
                if (centerIndex == 0) {
                    holder.getCategory().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, holder.getCategory(), taginfo.get(i).styletype);
                } else if (centerIndex == 1) {
                    holder.getCommentCount().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, holder.getCommentCount(), taginfo.get(i).styletype);
                } else if (centerIndex == 2) {
                    // Only the third center slot is made visible here, undoing the INVISIBLE set
                    // above.
                    holder.getSource().setVisibility(View.VISIBLE);
                    holder.getSource().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, holder.getSource(), taginfo.get(i).styletype);
                }
                centerIndex++;
            } else if (taginfo.get(i).position == 4000) {

            } else if (taginfo.get(i).position == 5000) {

            } else if (taginfo.get(i).position == 6000) {

            } else if (taginfo.get(i).position == 7000) {

                // This is the same 7000 handling as in setNewCommonData: live and preview for
                // mediatype 20, replay for 21, otherwise the play state is only hidden.
                if (model.mediatype == 20) {
                    boolean isLiving = false;
                    if (model.livetype != 0) {
                        isLiving = true;
                    }
                    view_v.getViewHolder().getInitialView().hidePlayState();
                    view_v.getViewHolder().getInitialView().setShowPlay(isLiving, isLiving ? "直播中" : "预告");
                    setBottomRightView(model, view_v.getViewHolder().getInitialView(), isLiving, i);
                } else if (model.mediatype == 21) {

                    view_v.getViewHolder().getInitialView().hidePlayState();
                    view_v.getViewHolder().getInitialView().setShowPlay(false, "重播");
                    setBottomRightView(model, view_v.getViewHolder().getInitialView(), true, i);
                } else {
                    view_v.getViewHolder().getInitialView().hidePlayState();
                }
            }
        }

    }

    /**
     * The play state is hidden for every mediatype. Only 20 and 21 then show a flag and label: 20
     * with livetype nonzero gives a live flag with "直播中", 20 with livetype 0 gives "预告", and 21
     * gives "重播" without the live flag.
     */
    private void setPlayState(VideoCardView_v4 view_v, VideoCardModel model) {

        if (model.mediatype == 20) {
            boolean isLiving = false;
            if (model.livetype != 0) {
                isLiving = true;
            }
            view_v.getViewHolder().getInitialView().hidePlayState();
            view_v.getViewHolder().getInitialView().setShowPlay(isLiving, isLiving ? "直播中" : "预告");
        } else if (model.mediatype == 21) {

            view_v.getViewHolder().getInitialView().hidePlayState();
            view_v.getViewHolder().getInitialView().setShowPlay(false, "重播");

        } else {
            view_v.getViewHolder().getInitialView().hidePlayState();
        }

    }

    /**
     * The playurl parameter carries the model's mediatype, as bind passes it. Values 20 and 21 get
     * the live play icon and all others the normal play icon.
     */
    private void setVideoThumb(VideoCardView_v4 view_v, String url, int playurl, ImageInfo imageinfo) {
        if (view_v == null) {
            return;
        }
        MuteVideoInitialView initView = view_v.getViewHolder().getInitialView();
        int playIconRes;
        final boolean isLiving = (playurl == 20 || playurl == 21);
        if (isLiving) {
            playIconRes = R.drawable.cardlib_icon_video_live_selector;
        } else {
            playIconRes = R.drawable.cardlib_icon_video_play_selector;
        }
        initView.setPlayView(false);
        // A default placeholder background is set on the thumbnail before the image is requested,
        // so it shows while the image loads.
        initView.getThumbImageView().setBackgroundResource(R.drawable.cardlib_logo_default_small_corner);
        initView.setThumbImage(url, imageinfo, playIconRes);
        // Mediatype 68 also hides the duration badge; both branches set the same play icon.
        if (playurl == 68) {
            initView.setPlayIcon(playIconRes);
            initView.getDuration().setVisibility(View.GONE);
        } else {
            initView.setPlayIcon(playIconRes);
        }
    }

}
