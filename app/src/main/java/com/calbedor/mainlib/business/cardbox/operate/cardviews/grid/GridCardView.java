/*
 * Abstract card that lays out child item views in a GridLayout, with a header, a subclass-supplied
 * footer and top and bottom separator lines. The column count is chosen by card type from
 * TYPE_COLUMN. setCustomView creates mChildSize children up front. bindLogicData takes a
 * BaseCardEntity, trims type "6" to three items, then sets up header, items, footer and lines in
 * that order. initItemViews only grows the grid; showItemViews binds the first mChildSize children
 * through CardChildViewFactory and hides the rest. The card is its header's TimeListener and
 * forwards dismissals to its own mTimeListener.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.grid;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityFooterView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityHeaderListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityHeaderView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.LineCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.TimeListener;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardChildViewFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import java.util.HashMap;
import java.util.List;

public abstract class GridCardView extends CardViewHolder implements TimeListener {
    /**
     * mCardType must be a key here, because the lookup result is unboxed into an int.
     */
    private static HashMap<String, Integer> TYPE_COLUMN;
    protected GridLayout mContentView;
    protected ActivityFooterView mFooterView;
    protected BaseCardEntity mBaseCardEntity;
    private CardItemViewListener mCardItemViewListener;
    private ActivityHeaderListener mActivityHeaderListener;
    private ActivityHeaderView mHeaderView;
    /**
     * Read by showBorder, so it must be set before any children are added.
     */
    private int mColumn = 0;
    private TimeListener mTimeListener;

    static {
        TYPE_COLUMN = new HashMap<>();
        TYPE_COLUMN.put("6", 3);
        TYPE_COLUMN.put("9", 2);
        TYPE_COLUMN.put("11", 2);
        TYPE_COLUMN.put("12", 1);
    }

    public GridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCardView(Context context, String pCardType, int pChildSize) {
        super(context, pCardType, pChildSize);
    }

    @Override
    protected void setCustomView() {
        mContentView = (GridLayout) findView(R.id.grid_card_content);
        mColumn = TYPE_COLUMN.get(mCardType);
        mContentView.setColumnCount(mColumn);
        // Runs after mColumn is set, so the first borders use the right column count.
        addItemViews(0, mChildSize);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_grid_card_layout;
    }

    @Override
    public void bindLogicData(Object... args) {
        if (null == args || 0 == args.length || null == args[0]) {
            return;
        }

        // args[0] must be a BaseCardEntity; extra arguments are ignored.
        mBaseCardEntity = (BaseCardEntity) args[0];

        // The entity's own list is replaced by a three-item view, e.g. five items become the first
        // three. Anyone else holding this entity sees the trimmed list.
        if (TextUtils.equals("6", mCardType) && null != mBaseCardEntity.data && mBaseCardEntity.data.size() > 3) {
            mBaseCardEntity.data = mBaseCardEntity.data.subList(0, 3);
        }

        mHeaderView = (ActivityHeaderView) findView(R.id.grid_card_header);
        mFooterView = (ActivityFooterView) findView(R.id.grid_card_footer);

        mColumn = TYPE_COLUMN.get(mCardType);
        mContentView.setColumnCount(mColumn);
        // The footer is initialised after mFooterView and mBaseCardEntity are set, so subclasses
        // can use both.
        initHeaderView();
        initItemViews();
        initFooterView();
        initTopBottomLines();
    }

    private void initTopBottomLines() {
        LineCardView topLineCardView = (LineCardView) findView(R.id.card_top_line);
        LineCardView bottomLineCardView = (LineCardView) findView(R.id.card_bottom_line);
        if (mBaseCardEntity != null) {
            topLineCardView.setLineType(mBaseCardEntity.topblanktype);
            bottomLineCardView.setLineType(mBaseCardEntity.bottomblanktype);
        }
    }

    private void initHeaderView() {
        mHeaderView.setActivityHeaderListener(mActivityHeaderListener);
        mHeaderView.setTimeListener(this);
        mHeaderView.bindData(mBaseCardEntity);
        mHeaderView.setVisibility(View.VISIBLE);
        // The header is hidden when neither of its sides has content.
        if (!mHeaderView.leftShow && !mHeaderView.rightShow) {
            mHeaderView.setVisibility(View.GONE);
        }
    }

    protected abstract void initFooterView();

    /**
     * Children come from the factory and are cast to GridItemCardView. Null results are skipped,
     * so the grid can end up with fewer children than requested.
     */
    private void addItemViews(int start, int end) {
        for (int i = start; i < end; i++) {
            GridItemCardView view = (GridItemCardView) CardChildViewFactory.getInstance().getItemCardView(mContext, mCardType);
            if (null != view) {
                view.setCardViewClickListener(getCardViewClickListener());
                view.setPosition(getPosition());
                showBorder(i, view, mCardType);
                mContentView.addView(view);
            }
        }
    }

    private void initItemViews() {
        if (null == mBaseCardEntity) {
            return;
        }

        List<CardItemData> dataList = mBaseCardEntity.data;
        if (null == dataList) {
            return;
        }

        int childrenCount = dataList.size();
        // The grid only grows. With 3 children and 5 items, indices 3 and 4 are added; with 2
        // items, the spare child is hidden later.
        if (childrenCount > mContentView.getChildCount()) {
            addItemViews(mContentView.getChildCount(), childrenCount);
        }
        // mChildSize becomes the cutoff between visible and hidden children in showItemViews.
        mChildSize = childrenCount;
        showItemViews();
    }

    /**
     * Assumes mBaseCardEntity.data has at least mChildSize entries.
     */
    public void showItemViews() {
        int childrenCount = mContentView.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            CardViewHolder cardViewHolder = (CardViewHolder) mContentView.getChildAt(i);
            if (null != cardViewHolder) {
                cardViewHolder.setPosition(getPosition());
                cardViewHolder.setCardViewClickListener(getCardViewClickListener());
                if (i < mChildSize) {
                    cardViewHolder.setVisibility(View.VISIBLE);
                    CardItemData itemData = mBaseCardEntity.data.get(i);
                    // Binding uses the entity's cardtype, not mCardType.
                    CardChildViewFactory.getInstance().bindData(mContext, mBaseCardEntity.cardtype,
                            cardViewHolder, itemData, i, mCardItemViewListener, getCardViewClickListener(),
                            getPosition());
                } else {
                    cardViewHolder.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Example with 2 columns: index 0 gets top and right lines, 1 only top, 2 only right, 3
     * neither. Every cell gets a bottom line and no left line.
     */
    private void showBorder(int i, GridItemCardView cardViewHolder, String cardType) {
        cardViewHolder.showLeftLine(false, cardType);
        cardViewHolder.showBottomLine(true, cardType);
        if (i < mColumn) //第一行显示上边线
            cardViewHolder.showTopLine(true, cardType);
        if ((i + 1) % mColumn != 0) //非最后一列显示右边线
            cardViewHolder.showRightLine(true, cardType);
    }

    public void setCardItemViewListener(CardItemViewListener mCardItemViewListener) {
        this.mCardItemViewListener = mCardItemViewListener;
    }

    public void setActivityHeaderListener(ActivityHeaderListener mActivityHeaderListener) {
        this.mActivityHeaderListener = mActivityHeaderListener;
    }

    public void setTimeListener(TimeListener timeListener) {
        mTimeListener = timeListener;
    }

    @Override
    public void onTimeDismiss(BaseCardEntity baseCardEntity) {
        if (null != mTimeListener)
            mTimeListener.onTimeDismiss(baseCardEntity);
        mHeaderView.setVisibility(View.VISIBLE);
        if (null != mHeaderView && !mHeaderView.leftShow) {
            mHeaderView.setVisibility(View.GONE);
        }
    }
}
