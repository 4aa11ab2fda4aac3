/*
 * Shows one pager item as an image, a title and a badge, filled from a CardItemData. The item is
 * passed directly or taken as the first entry of a BaseCardEntity. bindLogicData picks the item,
 * skips the work when it equals the last bound item, then calls initContentLayout and installs a
 * click handler. initContentLayout loads the image, sets the title margin from mShowIndicator and
 * lets the hot-dot listener decide whether the badge shows. When the badge is visible and a pager
 * adapter is attached, a one-shot pre-draw listener moves the badge by a right margin derived from
 * the adapter's item width. setShowIndicator and setAttachPagerAdapter take effect only on the
 * next bind that is not skipped.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.ItemCardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card17PagerAdapter;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.view.foreground.FGLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class PagerCardItemView extends ItemCardViewHolder {

    /**
     * Passed as both size arguments to the superclass constructor.
     */
    private static final int DEFAULT_WIDTH = 40;
    private AHPictureView image;
    private TextView mTitle;
    private FGLinearLayout content;
    private Card17PagerAdapter attachAdapter;
    private boolean mShowIndicator;
    private AHBadgeView mark;
    private FlexIndex mIndex;
    private CardItemViewListener mCardItemViewListener;
    private FlexCardViewHotDotListener mFlexCardViewHotDotListener;
    private CardViewHolder.OnCardViewClickListener mCardViewClickListener;
    /**
     * Last item that was laid out; bindLogicData compares against it to skip rebinding equal data.
     */
    private CardItemData mLastData;
    /**
     * Kept across binds, so a BaseCardEntity with a null or empty list leaves the previous item in
     * place.
     */
    private CardItemData itemData = null;

    public PagerCardItemView(Context context) {
        super(context, true, DEFAULT_WIDTH, DEFAULT_WIDTH);
        mShowIndicator = false;
    }

    public void setAttachPagerAdapter(Card17PagerAdapter attachAdapter) {
        this.attachAdapter = attachAdapter;
    }

    /**
     * The index also becomes the view tag. The click handler reads its CIndex for the item
     * listener and its PIndex for the card click listener.
     */
    public void setIndex(FlexIndex index) {
        mIndex = index;
        setTag(mIndex);
    }

    public void setCardItemViewListener(CardItemViewListener cardItemViewListener) {
        this.mCardItemViewListener = cardItemViewListener;
    }

    /**
     * A null argument is ignored, so once a listener is set it cannot be cleared through this
     * method.
     */
    public void setFlexCardViewHotDotListener(FlexCardViewHotDotListener flexCardViewHotDotListener) {
        if (null != flexCardViewHotDotListener) {
            this.mFlexCardViewHotDotListener = flexCardViewHotDotListener;
        }
    }

    public void setShowIndicator(boolean flag) {
        this.mShowIndicator = flag;
    }

    @Override
    public void setCardViewClickListener(CardViewHolder.OnCardViewClickListener onCardViewClickListener) {
        this.mCardViewClickListener = onCardViewClickListener;
    }

    @Override
    protected void setCustomView() {
        image = (AHPictureView) findViewById(R.id.pagercard_iv_image);
        mTitle = (TextView) findView(R.id.pagercard_tv_title);
        mark = (AHBadgeView) findViewById(R.id.pagercard_iv_mark);
        content = (FGLinearLayout) findViewById(R.id.pagercard_item);
    }


    public AHPictureView getImageView() {
        return image;
    }

    /**
     * Does nothing until setCustomView has found the badge view.
     */
    public void showBubble(boolean flag) {
        if (mark == null) {
            return;
        }
        if (flag) {
            mark.setVisibility(View.VISIBLE);
        } else {
            mark.setVisibility(View.GONE);
        }
    }

    private void initContentLayout(final CardItemData cardItemData) {
        if (cardItemData != null) {
            // The stamp holds the image URL, a fixed plugin name, and the statistics' card type
            // and text, with empty strings when statistics is null.
            JSONObject stampInfo = new JSONObject();
            try {
                stampInfo.put("sourceurl", cardItemData.imageurl);
                stampInfo.put("pluginname", "ahcardview");
                String operationtype = "";
                if (cardItemData.statistics != null) {
                    operationtype = cardItemData.statistics.cardtype;
                    stampInfo.put("extjson", cardItemData.statistics.toString());
                } else {
                    stampInfo.put("extjson", "");
                }
                stampInfo.put("operationtype", operationtype);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ImageInfo imageInfo = new ImageInfo(stampInfo.toString(), cardItemData.imageurl);
            Uri imageUri = cardItemData.imageurl != null ? Uri.parse(cardItemData.imageurl) : null;
            this.image.setPictureGifUrl(cardItemData.imageurl, true);
        }

        if (cardItemData == null) {
            return;
        }

        // An empty title leaves the text from the previous bind in place.
        if (!TextUtils.isEmpty(cardItemData.title))
            mTitle.setText(cardItemData.title);
        LinearLayout.LayoutParams mTitleLp = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        if (mShowIndicator) {
            mTitleLp.bottomMargin = (int) ScreenUtils.dpToPx(mContext, 10);
        } else {
            mTitleLp.bottomMargin = (int) ScreenUtils.dpToPx(mContext, 15);
        }
        mTitle.setLayoutParams(mTitleLp);

        // The dot listener is fetched from CardFactory lazily, and only for items that carry a
        // cardtag.
        if (null == mFlexCardViewHotDotListener && null != cardItemData.cardtag) {
            setFlexCardViewHotDotListener(CardFactory.getInstance().getDotListener());
        }

        // With no listener at all, the badge is hidden.
        if (null != mFlexCardViewHotDotListener) {
            mFlexCardViewHotDotListener.itemHotDotLogic(mark, cardItemData);
            // Alpha is reset to fully opaque before the badge is positioned.
            if (mark.isBadgeVisible() && null != attachAdapter) {
                mark.setAlpha(1.0f);
                mark.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        // Example: with an item width of 300px and 30dp equal to 90px, fixWidth is
                        // (300-90)/2 = 105. A 40px text badge gives a margin of 65; a 40px icon
                        // badge counts as 30px and gives 75. The listener removes itself, so this
                        // runs once per bind, and it returns true so drawing goes on.
                        float screenPadding = ScreenUtils.dpToPx(mContext, 30);
                        int fixWidth = (int) (((double) (attachAdapter.getItemWidth() - screenPadding) / 2.0));
                        int offsetMargin = 0;
                        if (cardItemData.cardtag.cardlabel.equals("1")) {
                            //文字类型
                            offsetMargin = Math.abs(fixWidth - mark.getMeasuredWidth());
                        } else {
                            //图标类型
                            offsetMargin = (int) (Math.abs(fixWidth - ((float) mark.getMeasuredWidth() / 4.0f * 3.0f)));
                        }

                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mark.getLayoutParams();
                        lp.rightMargin = offsetMargin;
                        mark.setLayoutParams(lp);
                        mark.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
        } else {
            mark.hideBadge();
        }
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_pagercarditemview;
    }

    @Override
    public void bindLogicData(Object... args) {
        // Exactly one non-null argument is required; anything else is ignored.
        if (null == args || 1 != args.length || null == args[0]) {
            return;
        }

        if (args[0] instanceof BaseCardEntity) {
            BaseCardEntity cardEntity = (BaseCardEntity) args[0];
            if (null != cardEntity.data && cardEntity.data.size() >= 1) {
                itemData = cardEntity.data.get(0);
            }
        } else {
            itemData = (CardItemData) args[0];
        }

        // Equal data returns early, so the click handler installed by an earlier bind stays in
        // place.
        if (null != mLastData && mLastData.equals(itemData)) {
            return;
        }

        mLastData = itemData;
        initContentLayout(mLastData);

        if (null != itemData) {
            // The handler reads the fields when the click happens, so listeners set after binding
            // still apply. Order: hot-dot click, item listener, scheme launch when the link is
            // non-empty, then the card click listener if an index is set.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == mFlexCardViewHotDotListener && null != itemData.cardtag) {
                        setFlexCardViewHotDotListener(CardFactory.getInstance().getDotListener());
                    }

                    if (null != mFlexCardViewHotDotListener) {
                        mFlexCardViewHotDotListener.onItemHotDotViewClicked(mark, itemData);
                    }

                    if (null != mCardItemViewListener)
                        mCardItemViewListener.onCardItemClick(mIndex.getCIndex(), v, itemData);
                    if (!TextUtils.isEmpty(itemData.link)) {
                        CardBoxUtil.startScheme(getContext(), itemData.link, itemData.statistics);
                    }
                    if (null != mCardViewClickListener && null != mIndex)
                        mCardViewClickListener.onClick(mIndex.getPIndex());
                }
            });
        }
    }
}
