/*
 * Fills a panorama (VR) card from its model: it clears the holder, sets the title, the thumbnail
 * and the VR image URL, and attaches a tap handler on the panorama view. That handler opens the
 * first VR image's scheme, marks the card read and reports the tap to the base class's VR
 * listener. Footer visibility comes from two inherited helpers: whether a negative-feedback icon
 * or any tag was shown. setCommonData is a separate layout pass that places taginfo entries into
 * left, right and center slots, and setVrTagViewBg styles the right and center slots.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardLabelUtil;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.listener.OnShowArticleVRClickListener;
import com.calbedor.main.article.model.VRCardModel;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.util.ViewUtilsAH;
import com.calbedor.main.article.view.cardview.PanoramaCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.common.view.AHPanoramaView;

import java.util.List;

public class VRCardBinder_v4 extends BaseCardViewBinder_v4<PanoramaCardView_v4, VRCardModel> {

    private static OnShowArticleVRClickListener mArticleListener;
    /**
     * Used for title formatting in bind and for styling tags in setCommonData; it is also handed
     * to the base constructor.
     */
    private Context context;

    public VRCardBinder_v4(Context context) {

        super(context);
        this.context = context;
    }

    @Override
    public void bind(final PanoramaCardView_v4 cardView, final VRCardModel entity, final Object uniqueId, boolean isReaded) {
        // The base binding runs first. The null check below then guards every later dereference of
        // cardView and entity.
        super.bind(cardView, entity, uniqueId, isReaded);
        if (cardView == null || entity == null) {
            return;
        }
        final PanoramaCardView_v4.PanoramaCardViewHolder viewHolder = cardView.getViewHolder();
        // Thumbnail and VR URL are set only when their lists are non-empty, so the reset keeps
        // values from an earlier bind of this holder from showing through.
        viewHolder.resetAllViewState();
        viewHolder.setReadedState(isReaded);
        // The displayed title is built by CardLabelUtil from both the plain title and its title
        // tag.
        viewHolder.getTitle().setText(CardLabelUtil.getInstance().getTitle(context, entity.title, entity.titletag));
        viewHolder.getTitle().setMaxLines(2);
        viewHolder.getTitle().setEllipsize(TextUtils.TruncateAt.END);

        // Only the first image of each list is used, both for the thumbnail and for the VR URL.
        if (!CollectionUtilsAH.isEmpty(entity.img)) {
            viewHolder.vPanorama.setThumbnail(entity.img.get(0).url);
        }
        if (!CollectionUtilsAH.isEmpty(entity.vrimg)) {
            viewHolder.vPanorama.setVRUrl(entity.vrimg.get(0).url);
        }
        viewHolder.vPanorama.setTag(entity);
        viewHolder.getCategory().setVisibility(View.GONE);


        AHPanoramaView vPanorama = viewHolder.vPanorama;
        // The tap handler is attached only when a first VR image exists and carries a non-empty
        // scheme, because that scheme is what the handler opens.
        if (vPanorama != null && entity.vrimg != null && entity.vrimg.size() > 0 && !TextUtils.isEmpty(entity.vrimg.get(0).scheme)) {

            vPanorama.setOnPanoramaClickListener(new AHPanoramaView.OnPanoramaClickListener() {
                @Override
                public void onClick() {
                    // Rapid repeat taps are dropped so the VR page is not opened twice.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    // Without a registered VR listener a tap does nothing: it neither navigates
                    // nor changes the read state.
                    if (mListenerInfo != null && mListenerInfo.mOnVRClickListener != null) {
                        SchemaUtilAH.startActivity(mContext, entity.vrimg.get(0).scheme);
                        viewHolder.setReadedState(true);
                        mListenerInfo.mOnVRClickListener.onVRClick(uniqueId, entity.vrimg.get(0).scheme, cardView);
                    }
                }
            });

        }


        boolean hasNegativeFeedback = showNegativeFeedbackIcon(viewHolder, entity, uniqueId, cardView);
        boolean hasTag = setNewCommonData(viewHolder, entity, uniqueId, cardView);
        // This is equivalent to hasNegativeFeedback || hasTag: the footer shows when either the
        // feedback icon or a tag is present.
        viewHolder.showFooter(hasNegativeFeedback ? hasNegativeFeedback : hasTag, true);
    }

    /**
     * taginfo is iterated without a null check, so the model must carry a list. Example: positions
     * [1000 "A", 3000 "B", 1000 "C", 1000 "D"] give tag1 "A", category "B" and tag2 "C"; "D" is
     * dropped because leftIndex is already 2.
     */
    protected void setCommonData(final Context context, final PanoramaCardView_v4.PanoramaCardViewHolder holder,
                                 final VRCardModel model, final Object uniqueId, final BaseCardView view) {
        holder.getTag1().setVisibility(View.GONE);
        holder.getTag2().setVisibility(View.GONE);
        holder.getCategory().setVisibility(View.GONE);
        holder.getCommentCount().setVisibility(View.GONE);
        holder.getSource().setVisibility(View.GONE);
        holder.getIconImageView().setVisibility(View.GONE);
        List<TagElement> taginfo = model.taginfo;
        // INVISIBLE, unlike GONE above, keeps the source view's space in the layout while it is
        // empty.
        holder.getSource().setVisibility(View.INVISIBLE);

        int centerIndex = 0;
        int leftIndex = 0;
        boolean hadClose = false;
        for (int i = 0; i < taginfo.size(); i++) {
            if (taginfo.get(i).position == 1000) {
                if (leftIndex == 0) {
                    holder.getTag1().setVisibility(View.VISIBLE);
                    holder.getTag1().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, holder.getTag1(), taginfo.get(i).styletype);
                    setTagClick(holder.getTag1(), taginfo.get(i), view, holder);

                } else if (leftIndex == 1) {
                    holder.getTag2().setVisibility(View.VISIBLE);
                    holder.getTag2().setText(taginfo.get(i).text);
                    ViewUtilsAH.setTagViewBg(mContext, holder.getTag2(), taginfo.get(i).styletype);
                    setTagClick(holder.getTag2(), taginfo.get(i), view, holder);
                }
                leftIndex++;

            } else if (taginfo.get(i).position == 2000) {
                // An "x" text at position 2000 (any case) sets hadClose for the rest of the loop.
                // That entry and every later 2000 entry are skipped, while one applied earlier
                // stays on the more view.
                if ("x".equalsIgnoreCase(taginfo.get(i).text)) {
                    hadClose = true;
                }
                if (!hadClose) {
                    holder.getMore().setText(taginfo.get(i).text);
                    setVrTagViewBg(context, holder.getMore(), taginfo.get(i).styletype);
                    setTagClick(holder.getMore(), taginfo.get(i), view, holder);
                }

            } else if (taginfo.get(i).position == 3000) {
                if (centerIndex == 0) {
                    holder.getCategory().setVisibility(View.VISIBLE);
                    holder.getCategory().setText(taginfo.get(i).text);
                    setVrTagViewBg(context, holder.getCategory(), taginfo.get(i).styletype);
                    setTagClick(holder.getCategory(), taginfo.get(i), view, holder);
                } else if (centerIndex == 1) {
                    holder.getCommentCount().setVisibility(View.VISIBLE);
                    holder.getCommentCount().setText(taginfo.get(i).text);
                    setVrTagViewBg(context, holder.getCommentCount(), taginfo.get(i).styletype);
                    setTagClick(holder.getCommentCount(), taginfo.get(i), view, holder);
                } else if (centerIndex == 2 && !TextUtils.isEmpty(taginfo.get(i).text)) {
                    holder.getSource().setVisibility(View.VISIBLE);
                    holder.getSource().setText(taginfo.get(i).text);
                    setVrTagViewBg(context, holder.getSource(), taginfo.get(i).styletype);
                    setTagClick(holder.getSource(), taginfo.get(i), view, holder);
                }
                centerIndex++;
            }


        }
    }

    /**
     * Every call first restores the default look: no background and a gray-blue text color.
     * Styletypes 1 to 3 then replace color and background, and any other value keeps the default.
     * If context is null, the method returns after that reset, before the size, padding and
     * gravity below are applied.
     */
    public void setVrTagViewBg(Context context, TextView text, int styletype) {
        text.setBackground(null);
        text.setTextColor(Color.parseColor("#7e8da6"));

        if (text == null) {
            return;
        }
        if (context == null) {
            return;
        }

        switch (styletype) {

            case 0:
                break;
            case 1:
                text.setTextColor(Color.parseColor("#2873FF"));
                text.setBackground(context.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label));
                break;
            case 2:
                text.setBackground(context.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style2));
                text.setTextColor(Color.parseColor("#999999"));
                break;
            case 3:
                text.setTextColor(Color.parseColor("#ffffff"));
                text.setBackground(context.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label2));
                break;
        }

        // The 11sp size, removed font padding and left gravity apply to every styletype, including
        // 0.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setIncludeFontPadding(false);
        text.setGravity(Gravity.LEFT);
    }

}
