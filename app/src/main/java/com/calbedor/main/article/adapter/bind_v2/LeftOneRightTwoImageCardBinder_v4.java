/*
 * Binds a card with one left image and two right images. After resetting the view holder, it sets
 * a title capped at two lines, loads up to three image URLs, and shows a "more" badge with a small
 * icon when the model has more text. The footer is shown when either showNegativeFeedbackIcon or
 * setNewCommonData reports a tag. Click listeners are attached image by image, and only for the
 * images the model has. Each click opens that image's scheme, marks the card read, and notifies
 * the multiple-card listener with the image index.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardFontsUtil;
import com.calbedor.card.util.CardLabelUtil;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.model.LeftOneRightTwoImageCardModel;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.view.cardview.LeftOneRightTwoImageCardView_v4;
import com.calbedor.mainlib.common.util.LogUtil;

public class LeftOneRightTwoImageCardBinder_v4 extends BaseCardViewBinder_v4<LeftOneRightTwoImageCardView_v4, LeftOneRightTwoImageCardModel> {
    private Context context;
    /**
     * Loaded on first bind and reused by later binds of this binder.
     */
    private Typeface typefaceAlternateBoldFont;

    public LeftOneRightTwoImageCardBinder_v4(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bind(final LeftOneRightTwoImageCardView_v4 leftOneRightTwoImageCardView, final LeftOneRightTwoImageCardModel entity, final Object uniqueId, boolean isReaded) {
        super.bind(leftOneRightTwoImageCardView, entity, uniqueId, isReaded);
        LogUtil.d("carddebug","bind");
        // With a null view or model, nothing is bound and visibility is left unchanged.
        if (leftOneRightTwoImageCardView == null || entity == null) {
            return;
        }
        final LeftOneRightTwoImageCardView_v4.LeftOneRightTwoImageCardViewHolder_V4 viewHolder = leftOneRightTwoImageCardView.getViewHolder();
        viewHolder.setReadedState(isReaded);
        //重置
        viewHolder.resetAllViewState();
        //标题
        viewHolder.getTitle().setText(CardLabelUtil.getInstance().getTitle(context, entity.title, entity.titletag));
        viewHolder.getTitle().setMaxLines(2);
        viewHolder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.changeHeight();

        // The result is kept so the footer can be shown if either this call or setNewCommonData
        // reports a tag.
        boolean hasTag = showNegativeFeedbackIcon(viewHolder, entity, uniqueId, leftOneRightTwoImageCardView);
        //图片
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
        final ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo("");
        viewHolder.setImageUrls(imageInfo, urls[0], urls[1], urls[2]);

        boolean hasTag1 = setNewCommonData(viewHolder, entity, uniqueId, leftOneRightTwoImageCardView);
        // Works out to hasTag || hasTag1: true when either call reported a tag.
        boolean hasTag2 = hasTag ? hasTag : hasTag1;

        if(typefaceAlternateBoldFont == null){
            typefaceAlternateBoldFont = CardFontsUtil.getInstance().getAlternateFont();
        }
        viewHolder.getTvMoreSize().setTypeface(typefaceAlternateBoldFont);
        // The badge is shown only when the more text is non-empty. The left icon is an 8 dp square
        // with 2 dp padding. Bounds must be set because setCompoundDrawables draws using the
        // drawable's own bounds.
        if (entity.more != null && !TextUtils.isEmpty(entity.more.text)) {
            viewHolder.getReRightBlack().setVisibility(View.VISIBLE);
            viewHolder.getTvMoreSize().setText(entity.more.text);
            Drawable drawableLeft = context.getResources().getDrawable(R.drawable.cardlib_three_card_right_small_pic);
            int iconRight = ScreenUtils.dpToPxInt(context, 8);
            int padding = ScreenUtils.dpToPxInt(context,2);
            drawableLeft.setBounds(0, 0, iconRight, iconRight);
            viewHolder.getTvMoreSize().setCompoundDrawables(drawableLeft, null, null, null);
            viewHolder.getTvMoreSize().setCompoundDrawablePadding(padding);
        } else {
            viewHolder.getReRightBlack().setVisibility(View.GONE);
            viewHolder.getTvMoreSize().setText("");
        }
        // Redraws the card after the image and badge changes, before the footer is set.
        leftOneRightTwoImageCardView.invalidate();
        viewHolder.showFooter(hasTag2,true);
        // With no images, binding ends here: no click listeners.
        if (entity.img == null || entity.img.size() == 0) {
            return;

        }
        // Any earlier listener is cleared first. With an empty scheme, the view is then made
        // non-clickable, because setting a listener earlier can leave it clickable.
        if (viewHolder.getImageFirst() != null) {
            viewHolder.getImageFirst().setOnClickListener(null);
            if (!TextUtils.isEmpty(entity.img.get(0).scheme)) {
                viewHolder.getImageFirst().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick())
                            return;

                        // Opens the first image's scheme, marks the card read, and reports index 0
                        // to the listener.
                        SchemaUtilAH.startActivity(mContext, entity.img.get(0).scheme);
                        viewHolder.setReadedState(true);
                        if (mListenerInfo != null && mListenerInfo.mOnMultipleCardListener != null) {
                            mListenerInfo.mOnMultipleCardListener.onMultipleCardClick(viewHolder.getImageFirst(), 0, entity.img.get(0).scheme, leftOneRightTwoImageCardView, mUniqueId, mCardType);
                        }
                    }
                });
            } else {
                viewHolder.getImageFirst().setClickable(false);
            }

        }
        // With one image, binding ends here, so the second and third images get no listener.
        if (entity.img.size() == 1) return;

        if (viewHolder.getImageSecond() != null) {
            viewHolder.getImageSecond().setOnClickListener(null);
            if (!TextUtils.isEmpty(entity.img.get(1).scheme)) {
                viewHolder.getImageSecond().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick())
                            return;
                        // Same as the first image, with index 1.
                        SchemaUtilAH.startActivity(mContext, entity.img.get(1).scheme);
                        viewHolder.setReadedState(true);
                        if (mListenerInfo != null && mListenerInfo.mOnMultipleCardListener != null) {
                            mListenerInfo.mOnMultipleCardListener.onMultipleCardClick(viewHolder.getImageSecond(), 1, entity.img.get(1).scheme, leftOneRightTwoImageCardView, uniqueId, mCardType);
                        }
                    }
                });
            } else {
                viewHolder.getImageSecond().setClickable(false);
            }
        }
        // With two images, binding ends here.
        if (entity.img.size() == 2) return;

        // Reached only with three or more images. It follows the same pattern with index 2.
        if (viewHolder.getImageThird() != null) {
            viewHolder.getImageThird().setOnClickListener(null);
            if (!TextUtils.isEmpty(entity.img.get(2).scheme)) {
                viewHolder.getImageThird().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick())
                            return;
                        SchemaUtilAH.startActivity(mContext, entity.img.get(2).scheme);
                        viewHolder.setReadedState(true);
                        if (mListenerInfo != null && mListenerInfo.mOnMultipleCardListener != null) {
                            mListenerInfo.mOnMultipleCardListener.onMultipleCardClick(viewHolder.getImageThird(), 2, entity.img.get(2).scheme, leftOneRightTwoImageCardView, uniqueId, mCardType);
                        }
                    }
                });
            } else {
                viewHolder.getImageThird().setClickable(false);
            }
        }

    }

}
