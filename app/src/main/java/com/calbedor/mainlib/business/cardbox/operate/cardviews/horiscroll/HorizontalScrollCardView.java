/*
 * Shows a card as a horizontal strip of child item views inside a scroll view, with an optional
 * countdown header for card types "5" and "13". When the view is set up, it pre-creates hidden
 * item views. bindLogicData then restores the saved scroll offset, binds the header and items,
 * sets the top and bottom lines, and applies the countdown style. Item views are reused across
 * binds: missing ones are appended, extra ones are hidden. The scroll offset is written back into
 * the bound entity on every scroll change, so a rebind puts the strip back where it was. When the
 * header reports the countdown has ended, a mask and end text are shown.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.horiscroll;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityHeaderListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityHeaderView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivitySimpleItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.BusinessItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.BusinessItemRedDotListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.LineCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.TimeListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.ImageItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardChildViewFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own scroll listener and as the header's time listener, so scroll offsets and
 * countdown ends come back here before anything is forwarded outward.
 */
public class HorizontalScrollCardView extends CardViewHolder implements TimeListener, SimpleHorizontalScrollView.ScrollChangeListener {

    private SimpleHorizontalScrollView mScrollView;
    private CardItemViewListener mCardItemViewListener;
    private ActivityHeaderView mHeaderView;
    /**
     * Reset to false on every bind and set to true only if at least one item has a non-empty
     * title.
     */
    private boolean isSpaceHolder = false;
    /**
     * Outer listener that receives onTimeDismiss after this view has applied its own
     * end-of-countdown style.
     */
    private TimeListener mTimeListener;
    private BusinessItemRedDotListener mRedDotListener;
    private ActivityHeaderListener mActivityHeaderListener;
    private ImageView mContentmaskview;
    private BaseCardEntity baseCardEntity;
    /**
     * Holds the same object as baseCardEntity, kept uncast so it can be handed back to the
     * header's bindLogicData.
     */
    private Object data;

    public HorizontalScrollCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollCardView(Context context, String cardType, int childSize) {
        super(context, cardType, childSize);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_horizontal_scroll_card_layout;
    }

    @Override
    protected void setCustomView() {
        mScrollView = (SimpleHorizontalScrollView) findView(R.id.horizontal_scroll_view);
        mContentmaskview = (ImageView) findView(R.id.iv_contentmaskview);
        mScrollView.setScrollChangeListener(this);
        // Pre-creates mChildSize hidden item views; initItemViews later adds more if a bound list
        // is longer.
        addItemViews(0, mChildSize);
    }

    @Override
    public void bindLogicData(Object... args) {
        // Binding without a first argument leaves the previous state untouched.
        if (args == null || args.length < 1 || args[0] == null) {
            return;
        }
        isSpaceHolder = false;
        data = args[0];
        baseCardEntity = (BaseCardEntity) args[0];
        // Restores the offset that onScrollChanged last stored in this entity, so each entity
        // keeps its own horizontal position when the view is reused.
        mScrollView.scrollTo(baseCardEntity.scrollX,0);
        initHeaderView(baseCardEntity);
        initItemViews(baseCardEntity);
        initTopBottomLines(baseCardEntity);
        // Runs after initHeaderView because the countdown style reads the header's state and
        // views; a header already in the over state shows the mask straight away.
        if (mHeaderView != null&&mHeaderView.getCurrentCountDownState() != null&&mHeaderView.getCurrentCountDownState() == ActivityHeaderView.CountDownState.COUNTDOWNOVER)
            countDownTimeOverStyle(true);
        else
            countDownTimeOverStyle(false);
    }

    public boolean isSpaceHolder() {
        return isSpaceHolder;
    }

    public void setRedDotListener(BusinessItemRedDotListener listener) {
        mRedDotListener = listener;
    }

    private void initTopBottomLines(BaseCardEntity entity) {
        LineCardView topLine = (LineCardView) findView(R.id.card_top_line);
        LineCardView bottomLine = (LineCardView) findView(R.id.card_bottom_line);
        if (entity != null) {
            topLine.setLineType(entity.topblanktype);
            bottomLine.setLineType(entity.bottomblanktype);
        }
    }

    private void initHeaderView(BaseCardEntity entity) {

        if (entity == null) {
            return;
        }
        // Only these two card types get a header; for other types the header view is left as the
        // layout defines it.
        if ("5".equals(entity.cardtype) || "13".equals(entity.cardtype)) {
            mHeaderView = (ActivityHeaderView) findView(R.id.horizontal_scroll_header);
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderView.setActivityHeaderListener(mActivityHeaderListener);
            mHeaderView.setTimeListener(this);
                mHeaderView.bindData(entity);
            TextView continueTextView = mHeaderView.getTitleView();
            if (continueTextView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) continueTextView.getLayoutParams();

            }
            ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();
            // The header is 62 dp tall if either side has content to show, and otherwise shrinks
            // to a 15 dp spacer.
            if (mHeaderView.leftShow || mHeaderView.rightShow){
                layoutParams.height = ScreenUtils.dpToPxInt(mContext, 62);
            }else{
                layoutParams.height = ScreenUtils.dpToPxInt(mContext, 15);
            }
            mHeaderView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Creates item views for indices start to end - 1 through the factory, sizes them by card
     * type, and adds them hidden (GONE). showItemViews decides later which ones become visible.
     */
    private void addItemViews(int start, final int end) {
        LinearLayout mItemsContainer = (LinearLayout) findView(R.id.horizontal_scroll_list);
        if ("7".equals(mCardType)) {
            mScrollView.setBackgroundColor(mContext.getResources().getColor(R.color.ahcardbox_color08));
        }
        for (int i = start; i < end; i++) {
            CardViewHolder cardView = CardChildViewFactory.getInstance().getItemCardView(mContext, mCardType);
            if (cardView != null) {
                cardView.setPosition(getPosition());
                cardView.setCardViewClickListener(getCardViewClickListener());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if ("1".equals(mCardType)) {
                    layoutParams.rightMargin = 0;
                    mItemsContainer.setPadding(0, ScreenUtils.dpToPxInt(mContext, 18), 0, 0);
                    // Four and a half items fit across the screen, so a 1080 px wide screen gives
                    // 240 px per item.
                    layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) / 4.5);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                } else if ("5".equals(mCardType)) {
                    if (cardView instanceof ActivitySimpleItemCardView) {
                        ActivitySimpleItemCardView simpleItemCardView = (ActivitySimpleItemCardView) cardView;
                        simpleItemCardView.setAttachView(this);
                        ImageItemCardView imageView = simpleItemCardView.getImageView();
                        if (imageView != null) {
                            ImageView imageView1 = (ImageView) imageView.getImageView();
                            imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                    layoutParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 10);
                    layoutParams.bottomMargin = 0;
                } else if ("7".equals(mCardType)) {
                    layoutParams.topMargin = ScreenUtils.dpToPxInt(mContext, 15);
                    layoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 15);
                } else if ("13".equals(mCardType)) {
                    layoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 10);
                    // Only the last index of this call gets the trailing margin, so the strip ends
                    // with 15 dp of space.
                    if (i == end - 1) {
                        layoutParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 15);
                    }
                } else {
                    layoutParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 15);
                }

                cardView.getCardView().setVisibility(View.GONE);
                mItemsContainer.addView(cardView.getCardView(), layoutParams);
            }
        }
    }

    /**
     * Returns the width for two items side by side, after subtracting padding on both sides and
     * one gap between them. For example, if 10 dp is 30 px and 20 dp is 60 px on a 1080 px screen,
     * the width is (1080 - 120 - 30) / 2 = 465.
     */
    public int getImageItemWidth() {
        int interval = ScreenUtils.dpToPxInt(mContext, 10);
        int mPaddingLeftAndRight = ScreenUtils.dpToPxInt(mContext, 20);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        return (int) ((1f * screenWidth - 2 * mPaddingLeftAndRight - interval) / 2);
    }

    /**
     * Turns a "w:h" scaling string into width divided by height, so "16:9" gives about 1.78. The
     * result is 1.78 when the string is missing or empty, has other than two parts, or has a part
     * that is not all digits.
     */
    public float getImageRatio() {
        float ratio = 1.78F;
        if (baseCardEntity != null && !TextUtils.isEmpty(baseCardEntity.scaling)) {
            String[] ratios = baseCardEntity.scaling.split(":");
            if (ratios.length == 2) {
                if (isNumeric(ratios[0]) && isNumeric(ratios[1])) {
                    try {
                        // An empty part such as ":9" passes isNumeric but makes parseInt throw.
                        // Digits too large for an int do the same. Both cases fall back to the
                        // default through the catch.
                        return 1.0F * Integer.parseInt(ratios[0]) / Integer.parseInt(ratios[1]);
                    } catch (NumberFormatException e) {
                        return ratio;
                    }
                }
            }
        }
        return ratio;
    }

    /**
     * Accepts only strings made up entirely of ASCII digits, including the empty string. Signs and
     * decimal points fail, so "1.5:1" is rejected.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    private void initItemViews(BaseCardEntity entity) {
        if (entity == null) {
            return;
        }
        List<CardItemData> list = entity.data;
        if (list == null) {
            return;
        }
        // The item count comes only from the entity's list; mChildSize only sets how many views
        // are pre-created.
        int size = list.size();

        // Views exist only for as many items as the container already holds. Longer lists get
        // more views appended for the missing indices up to size - 1.
        int existingCount = ((LinearLayout) findView(R.id.horizontal_scroll_list)).getChildCount();
        if (size > existingCount) {
            addItemViews(existingCount, size);
        }


        // Any single titled item is enough to mark the card as a space holder.
        for (int index = 0; index < size; index++) {
            CardItemData itemData = entity.data.get(index);
            if (itemData != null && !TextUtils.isEmpty(itemData.title)) {
                isSpaceHolder = true;
            }
        }

        showItemViews(size);
    }

    /**
     * Walks every child in the container. The first size children are shown and bound, in the same
     * order as the entity's list, and the rest are hidden but kept for later binds.
     */
    private void showItemViews(final int size) {
        LinearLayout mItemsContainer = (LinearLayout) findView(R.id.horizontal_scroll_list);

        int childCount = mItemsContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = mItemsContainer.getChildAt(i);
            // Children without a CardViewHolder tag are still made visible but get no click
            // handling or data.
            CardViewHolder cardViewHolder = (CardViewHolder) view.getTag();

            if (i < size) {
                view.setVisibility(View.VISIBLE);
                final CardItemData itemData = baseCardEntity.data.get(i);
                if (itemData == null) {
                    continue;
                }

                if (cardViewHolder == null) {
                    continue;
                }
                // Ids are offset by 2000, so index 3 gets id 2003.
                cardViewHolder.setId(i + 2000);
                // Copied into a final local so the click listeners capture this item's index.
                final int index = i;
                // Business items also pass their red dot to the red dot listener on click. Both
                // branches then open the item's link, if it has one, and report this card's
                // position to the card-level listener.
                if (cardViewHolder instanceof BusinessItemCardView) {
                    final BusinessItemCardView itemCardView = (BusinessItemCardView) cardViewHolder;
                    itemCardView.setRedDotListener(mRedDotListener);
                    cardViewHolder.getCardView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (mCardItemViewListener != null) {
                                mCardItemViewListener.onCardItemClick(index, view, itemData);
                            }
                            if (mRedDotListener != null) {
                                mRedDotListener.onItemHotDotViewClicked(itemCardView.getDot(), itemData);
                            }
                            if (!TextUtils.isEmpty(itemData.link)) {
                                CardBoxUtil.startScheme(getContext(), itemData.link, itemData.statistics);
                            }
                            if (getCardViewClickListener() != null)
                                getCardViewClickListener().onClick(getPosition());
                        }
                    });

                } else {
                    cardViewHolder.getCardView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mCardItemViewListener != null) {
                                mCardItemViewListener.onCardItemClick(index, view, itemData);
                            }
                            if (!TextUtils.isEmpty(itemData.link)) {
                                CardBoxUtil.startScheme(getContext(), itemData.link, itemData.statistics);
                            }
                            if (getCardViewClickListener() != null)
                                getCardViewClickListener().onClick(getPosition());

                        }
                    });


                }
                cardViewHolder.bindData(itemData);

                // Applied after bindData so the line settings set here are the last thing done to
                // the item.
                showLines(cardViewHolder, baseCardEntity.cardtype);

            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void showLines(CardViewHolder holder, String cardType) {
        // Only type "13" casts the holder and shows all of its lines; every other type is left as
        // bound.
        switch (cardType) {
            case "13":
                ImageItemCardView imageItemCardView = (ImageItemCardView) holder;
                imageItemCardView.showAllLine(true, cardType);
            default:
                break;
        }
    }

    public void setCardItemViewListener(CardItemViewListener cardItemViewListener) {
        mCardItemViewListener = cardItemViewListener;
    }

    public void setTimeListener(TimeListener mTimeListener) {
        this.mTimeListener = mTimeListener;
    }

    public void setActivityHeaderListener(ActivityHeaderListener mActivityHeaderListener) {
        this.mActivityHeaderListener = mActivityHeaderListener;
    }

    /**
     * Returns null when the container is missing or the position is outside the current child
     * count.
     */
    public BusinessItemCardView getItemByPosition(int position) {
        LinearLayout itemContainer = (LinearLayout) findView(R.id.horizontal_scroll_list);
        if (itemContainer == null) {
            return null;
        }
        int count = itemContainer.getChildCount();
        if (position < 0 || position >= count) {
            return null;
        }
        return (BusinessItemCardView) itemContainer.getChildAt(position);
    }

    @Override
    public void onTimeDismiss(BaseCardEntity baseCardEntity) {
        countDownTimeOverStyle(true);
        if (mTimeListener != null) {
            mTimeListener.onTimeDismiss(baseCardEntity);
        }

        if (mHeaderView != null&&!mHeaderView.leftShow) {
            ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();
            layoutParams.height = ScreenUtils.dpToPxInt(mContext, 15);
            mHeaderView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only types "13" and "5" are affected. In the over state, the mask is shown and made
     * clickable, which makes it consume taps that reach it. The header arrow text is replaced with
     * a fixed end message aligned right, and the time text is hidden. Otherwise the mask is
     * removed, scrolling is enabled, and the header is rebound from the current data.
     */
    private void countDownTimeOverStyle(boolean isTimeOver) {
        if(baseCardEntity.cardtype.equals("13") || baseCardEntity.cardtype.equals("5")){
            if (isTimeOver) {
                mContentmaskview.setVisibility(View.VISIBLE);
                TextView endTime = mHeaderView.getArrowView();
                endTime.setText("倒计时结束");
                endTime.setVisibility(View.VISIBLE);
                // Removes all compound drawables so the arrow icon does not stay next to the end
                // text.
                endTime.setCompoundDrawables(null, null, null, null);
                endTime.setTextColor(getResources().getColor(R.color.ahcardbox_textcolor04));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) endTime.getLayoutParams();
                layoutParams.gravity = Gravity.RIGHT;
                endTime.setLayoutParams(layoutParams);
                mContentmaskview.setClickable(true);
                mHeaderView.getTimeTextView().setVisibility(View.GONE);

            } else {
                mContentmaskview.setClickable(false);
                mContentmaskview.setVisibility(View.GONE);
                mScrollView.setEnabled(true);
                mHeaderView.bindLogicData(data);
            }
        }
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Stores the offset in the bound entity so bindLogicData can restore it; before the first
        // bind there is nothing to store it in.
        if (baseCardEntity != null) {
            baseCardEntity.scrollX = x;
        }
    }

}
