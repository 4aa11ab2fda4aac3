/*
 * Turns a card type string into concrete views. It builds leaf item holders sized from the screen
 * width, paged grid holders for card type 2, and ViewPager indicators placed inside a
 * RelativeLayout. Callers first create a holder with getItemCardView or getComplexItemCardView.
 * For leaf items they then call bindData, which assigns an id, fills data, draws lines for type 13
 * and attaches the item's scheme to either the holder or its card view. Unknown types yield null
 * from each type-switched creator, so callers check for null. getInstance returns a lazily created
 * shared instance.
 */
package com.calbedor.mainlib.business.cardbox.operate.factory;

import android.content.Context;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivitySimpleItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.BusinessGridCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.BusinessItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.BusinessItemRedDotListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.BusinessCardItemView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardItemView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.ImageItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.SaleItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator.BottomCenterPagerIndicator;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator.BottomCenterPagerRoundIndicator;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator.BottomRightPagerIndicator;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator.ViewPagerIndicator;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import java.util.List;

public class CardChildViewFactory {

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization makes that happen once.
     */
    private static class SINGLETON {
        private static CardChildViewFactory INSTANCE = new CardChildViewFactory();
    }

    public static CardChildViewFactory getInstance() {
        return SINGLETON.INSTANCE;
    }

    /**
     * 获取CardItemView
     *
     * @param width
     * @param widthDivideHeight:宽度除以高度,为0时高度取0
     * @return
     */
    public static CardViewHolder getFlexCardItemView(Context context, int width, float widthDivideHeight) {
        int height = 0;
        // Without this guard, float division by zero gives infinity, which the int cast turns into
        // Integer.MAX_VALUE. For example, width 300 and ratio 1.5 give height 200, and a ratio of
        // 0.7 gives 428 after truncation.
        if (widthDivideHeight != 0) {
            height = (int) (width / widthDivideHeight);
        }
        return new FlexCardItemView(context, true, width, height);
    }

    /**
     * 获取卡片内容View
     *
     * @param context
     * @return
     */
    public static CardViewHolder getBusinessCardItemView(Context context) {
        return new BusinessCardItemView(context);
    }

    public static CardViewHolder getItemCardView(Context context, String cardType) {
        int default_ratio = ScreenUtils.dpToPxInt(context, 125);
        int default_width = ScreenUtils.dpToPxInt(context, 120);
        int fit_width = ScreenUtils.dpToPxInt(context, 150);
        int rect_height = ScreenUtils.dpToPxInt(context, 84);
        int three_height = ScreenUtils.dpToPxInt(context, 90);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        CardViewHolder cardItemView = null;
        // Switching on a String throws NullPointerException for a null cardType; a type with no
        // case leaves the holder null.
        switch (cardType) {
            case "1":
                cardItemView = new BusinessItemCardView(context);
                break;
            case "3":
            // Full screen width by a third of it; on a 1080px screen that is 1080 by 360.
            case "10":
                cardItemView = new ImageItemCardView(context, true, screenWidth, screenWidth / 3);
                break;
            case "13": {
                // Screen width less 20dp on each side, plus 10dp, then halved for two columns. At
                // 3px per dp, a 1080px screen gives (1080 - 120 + 30) / 2 = 495, used for both
                // width and height.
                int width = (int) (((ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 20) * 2)
                        + ScreenUtils.dpToPx(context, 10)) / 2);
                cardItemView = new ImageItemCardView(context, true, width, width);
                break;
            }
            case "9":
                int nineWidth = screenWidth / 2;
                // Half the screen at 16:9. Multiplying before dividing truncates only once, so a
                // width of 540 gives 540 * 9 / 16 = 303.
                cardItemView = new ImageItemCardView(context, true, nineWidth, nineWidth * 9 / 16);
                break;
            case "6":
                int sixWidth = screenWidth / 3;
                // A third of the screen, one pixel narrower, with a height of 10/9 of the third;
                // 1080 gives 359 by 400.
                cardItemView = new ImageItemCardView(context, true, sixWidth - 1, sixWidth * 10 / 9);
                break;
            case "8": {
                // Screen width less 20dp per side at a 5:1 ratio; with 20dp as 60px, 1080 gives
                // 960 by 192.
                int eightWidth = screenWidth - ScreenUtils.dpToPxInt(context, 20) * 2;
                cardItemView = new ImageItemCardView(context, true, eightWidth, eightWidth / 5);
                break;
            }
            case "5": {
                cardItemView = new ActivitySimpleItemCardView(context);
                break;
            }
            case "11": {
                // Half the screen less 30dp at a 4:3 ratio; with 30dp as 90px, 1080 gives 450 by
                // 337.
                int elevenWidth = screenWidth / 2 - ScreenUtils.dpToPxInt(context, 30);
                int ratio = elevenWidth * 3 / 4;
                cardItemView = new ActivityItemCardView(context, true, elevenWidth, ratio);
                break;
            }
            case "12": {
                // Fixed 120dp by 90dp, independent of screen width.
                cardItemView = new SaleItemCardView(context, true, default_width, three_height);
                break;
            }
            case "7":
                // Fixed 150dp by 84dp, independent of screen width.
                cardItemView = new ImageItemCardView(context, true, fit_width, rect_height);
                break;
        }
        return cardItemView;
    }

    /**
     * 绑定数据
     *
     * @param cardType
     * @param cardViewHolder
     * @param cardItemData
     * @param cardIndex
     * @param cardItemViewListener
     */
    public static void bindData(Context context, String cardType, CardViewHolder cardViewHolder,
                                CardItemData cardItemData, int cardIndex, CardItemViewListener cardItemViewListener) {
        if (cardViewHolder == null || cardItemData == null || cardItemData == null) {
            return;
        }
        // Ids run upward from 2000 by item index, so index 3 gets 2003 and siblings stay distinct
        // as long as their indexes differ.
        cardViewHolder.setId(2000 + cardIndex);
        cardViewHolder.bindData(cardItemData);
        showLines(cardViewHolder, cardType);
        // For types 6, 9, 11, 12 and 14 the holder itself goes to addSchemeToView; every other
        // type passes only its card view.
        if ("6".equals(cardType)
                || "9".equals(cardType)
                || "11".equals(cardType)
                || "12".equals(cardType)
                || "14".equals(cardType)) {
            CardBoxUtil.addSchemeToView(context, cardViewHolder, cardItemData, cardIndex, cardItemViewListener);
        } else {
            CardBoxUtil.addSchemeToView(context, cardViewHolder.getCardView(), cardItemData, cardIndex, cardItemViewListener);
        }
    }

    /**
     * 绑定数据
     *
     * @param cardType
     * @param cardViewHolder
     * @param cardItemData
     * @param cardIndex
     * @param listener
     * @param cardViewClickListener
     * @param position
     */
    public static void bindData(Context context, String cardType, CardViewHolder cardViewHolder,
                                CardItemData cardItemData, int cardIndex, CardItemViewListener listener,
                                CardViewHolder.OnCardViewClickListener cardViewClickListener, int position) {
        // Same steps as the shorter overload, additionally forwarding the card click listener and
        // the card position to addSchemeToView.
        if (cardViewHolder == null || cardItemData == null) {
            return;
        }
        cardViewHolder.setId(2000 + cardIndex);
        cardViewHolder.bindData(cardItemData);
        showLines(cardViewHolder, cardType);
        if ("6".equals(cardType)
                || "9".equals(cardType)
                || "11".equals(cardType)
                || "12".equals(cardType)
                || "14".equals(cardType)) {
            CardBoxUtil.addSchemeToView(context, cardViewHolder, cardItemData, cardIndex, listener, cardViewClickListener, position);
        } else {
            CardBoxUtil.addSchemeToView(context, cardViewHolder.getCardView(), cardItemData, cardIndex, listener, cardViewClickListener, position);
        }
    }

    /**
     * Type 13 is cast to ImageItemCardView, the class getItemCardView creates for that type. A
     * holder of another class passed with type 13 would throw ClassCastException. Other types draw
     * no extra lines.
     */
    private static void showLines(CardViewHolder cardViewHolder, String cardType) {
        switch (cardType) {
            case "13":
                ((ImageItemCardView) cardViewHolder).showAllLine(true, cardType);
                break;
        }
    }

    /**
     * 获取二级列表卡片View
     *
     * @param context
     * @param cardType
     * @param cardItemDatas
     * @param cardIndex
     * @param clickListener
     * @return
     */
    public static CardViewHolder getComplexItemCardView(Context context, String cardType,
                                                        List<CardItemData> cardItemDatas,
                                                        int cardIndex,
                                                        CardItemViewListener clickListener) {
        CardViewHolder complexItemCardView = null;
        switch (cardType) {
            case "2":
                BusinessGridCardView businessItemViewPagerCard = new BusinessGridCardView(context);
                // Here cardIndex is the page index, stored as the grid's page number before the
                // page's items are bound.
                businessItemViewPagerCard.mPagerNumber = cardIndex;
                businessItemViewPagerCard.setCardItemViewListener(clickListener);
                complexItemCardView = businessItemViewPagerCard;
                break;
        }
        if (complexItemCardView != null) {
            // The whole page list is bound in one call; for any other type nothing is bound and
            // null is returned.
            complexItemCardView.bindData(cardItemDatas);
        }
        return complexItemCardView;
    }

    /**
     * Same as the overload above, plus a red dot listener; this is the overload
     * SimpleViewPagerAdapter uses to build each page.
     */
    public static CardViewHolder getComplexItemCardView(Context context, String cardType,
                                                        List<CardItemData> cardItemDatas,
                                                        int cardIndex,
                                                        CardItemViewListener clickListener,
                                                        BusinessItemRedDotListener redDotListener) {
        CardViewHolder complexItemCardView = null;
        switch (cardType) {
            case "2":
                BusinessGridCardView businessItemViewPagerCard = new BusinessGridCardView(context);
                businessItemViewPagerCard.mPagerNumber = cardIndex;
                businessItemViewPagerCard.setCardItemViewListener(clickListener);
                businessItemViewPagerCard.setRedDotListener(redDotListener);
                complexItemCardView = businessItemViewPagerCard;
                break;
        }
        if (complexItemCardView != null) {
            complexItemCardView.bindData(cardItemDatas);
        }
        return complexItemCardView;
    }

    /**
     * 获取ViewPager底部指示器
     *
     * @param cardType
     * @param childSize
     * @param indicatorParent
     * @return
     */
    public static ViewPagerIndicator getViewPagerIndicator(Context context,
                                                           String cardType,
                                                           int childSize,
                                                           RelativeLayout indicatorParent) {
        ViewPagerIndicator pagerIndicatorView = null;
        // Types 2, 3, 17 and 20 get an indicator; any other type returns null and adds nothing to
        // the parent.
        switch (cardType) {
            case "2":
                pagerIndicatorView = new BottomCenterPagerIndicator(context, cardType, childSize);
                break;
            case "3":
                pagerIndicatorView = new BottomRightPagerIndicator(context, cardType, childSize);
                break;
            case "17":
            case "20":
                pagerIndicatorView = new BottomCenterPagerRoundIndicator(context, cardType, childSize);
                break;
        }
        if (pagerIndicatorView != null) {
            layoutIndicator(context, cardType, indicatorParent, pagerIndicatorView);
        }
        return pagerIndicatorView;
    }

    /**
     * Adds the indicator to the parent at wrap-content size. Type 2 sits centered at the bottom,
     * 18dp up. Type 3 sits at the bottom right, 10dp up. Types 17 and 20 are only centered
     * horizontally, so RelativeLayout leaves them at the top. getViewPagerIndicator calls this
     * only for those four types.
     */
    private static void layoutIndicator(Context context, String cardType, RelativeLayout indicatorParent, ViewPagerIndicator pagerIndicatorView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        switch (cardType) {
            case "2":
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = ScreenUtils.dpToPxInt(context, 18);
                break;
            case "3":
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.bottomMargin = ScreenUtils.dpToPxInt(context, 10);
                break;
            case "17":
            case "20":
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
        }
        indicatorParent.addView(pagerIndicatorView, layoutParams);
    }

}
