/*
 * Shows a card's items in a grid with a fixed set of five cells that are built once when the view
 * is set up. Binding accepts either a raw item list or a BaseCardEntity, which also sets the
 * header and the top and bottom lines. setList fills cells in order, drops items past the cell
 * count and resets and disables cells that are left over. Each bound cell gets a click handler
 * that updates the red dot, notifies listeners and then opens the item's scheme link.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.NestGridLayout;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import java.util.List;

/**
 * 父类View，gridlayout作为容器的方式显示
 */
public class GridLayoutCardView extends CardViewHolder implements TimeListener {

    protected static final int COLUMN_COUNT = 5;
    /**
     * Keyed by child index in the grid, from 0 up, so a key is also the cell's position.
     */
    protected SparseArray<GridLayoutItemView> mItemHolders;
    //默认的item数量
    private static final int DEFAULT_ITEM_COUNT = 5;
    protected NestGridLayout mGridLayout;
    protected BaseCardEntity mBaseCardEntity;
    protected ActivityHeaderView mHeaderView;
    private CardItemViewListener cardItemViewListener;
    private BusinessItemRedDotListener mRedDotListener;
    protected int currentItemCount = DEFAULT_ITEM_COUNT;
    private ActivityHeaderListener mActivityHeaderListener;
    private TimeListener mTimeListener;

    public GridLayoutCardView(Context context) {
        this(context, null);
    }

    public GridLayoutCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_business_gridlayout;
    }

    @Override
    protected void setCustomView() {
        mGridLayout = (NestGridLayout) findView(R.id.business_gridlayout);
        mGridLayout.setShowDivide(false);
        mItemHolders = new SparseArray<>();
        addDefaultBarItems();
    }

    /**
     * 默认添加五个bar item
     */
    protected void addDefaultBarItems() {
        for (int i = 0; i < DEFAULT_ITEM_COUNT; i++) {
            addBarItem();
        }
    }

    protected View addBarItem() {
        // Each cell gets an equal share of the screen width, for example 1080 px / 5 = 216 px.
        int width = ScreenUtils.getScreenWidth(mContext) / COLUMN_COUNT;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridLayoutItemView itemView = new GridLayoutItemView(mContext);
        itemView.setCardViewClickListener(getCardViewClickListener());
        itemView.setPosition(getPosition());
        mGridLayout.addView(itemView, params);
        int itemCount = mGridLayout.getChildCount();
        // The id is 2000 plus the cell's index, so the first cell gets 2000 and the fifth gets
        // 2004.
        itemView.setId(itemCount - 1 + 2000);
        mItemHolders.put(itemCount - 1, itemView);
        return itemView;
    }

    @Override
    public void bindLogicData(Object... objects) {
        if (objects == null || objects.length < 1 || objects[0] == null) {
            return;
        }

        List<CardItemData> listData = null;
        // A raw list skips the header and line setup, which only run for a BaseCardEntity.
        if (objects[0] instanceof List) {
            listData = (List<CardItemData>) objects[0];
        } else if (objects[0] instanceof BaseCardEntity) {
            BaseCardEntity baseCardEntity = (BaseCardEntity) objects[0];
            mBaseCardEntity = baseCardEntity;
            listData = baseCardEntity.data;
            initHeaderView(baseCardEntity);
            initTopBottomLines(baseCardEntity);
        }

        // The grid is shown again first, because an earlier bind with no data may have hidden it.
        mGridLayout.setVisibility(View.VISIBLE);
        // 内部list数据为空
        if (listData == null || listData.size() == 0) {
            mGridLayout.setVisibility(View.GONE);
            return;
        }
        setList(listData);
    }

    /**
     * 初始化header view
     *
     * @param data
     */
    private void initHeaderView(BaseCardEntity data) {
        if (null == data) {
            return;
        }

        //头部标题view
        mHeaderView = (ActivityHeaderView) findView(R.id.horizontal_scroll_header);
        // Only card types "5", "13" and "16" get a header, and even then it stays hidden unless
        // bindData turns on its left or right part.
        if ("5".equals(data.cardtype) || "13".equals(data.cardtype) || "16".equals(data.cardtype)) {
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderView.setActivityHeaderListener(mActivityHeaderListener);
            mHeaderView.setTimeListener(this);
            mHeaderView.bindData(data);
            if (!mHeaderView.leftShow && !mHeaderView.rightShow) {
                mHeaderView.setVisibility(View.GONE);
            } else {
                mHeaderView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
                // A visible header is given a fixed height of 44 dp.
                lp.height = ScreenUtils.dpToPxInt(mContext, 44);
                mHeaderView.setLayoutParams(lp);
            }

            mHeaderView.getTitleView();
        } else {
            mHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据下发的lineType设置上下两条线的颜色 --"0":白色  "1":灰色
     *
     * @param mBaseCardEntity
     */
    private void initTopBottomLines(BaseCardEntity mBaseCardEntity) {
        LineCardView mLine_Top = (LineCardView) findView(R.id.card_top_line);
        LineCardView mLine_Bottom = (LineCardView) findView(R.id.card_bottom_line);
        if (null != mBaseCardEntity) {
            mLine_Top.setLineType(mBaseCardEntity.topblanktype);
            mLine_Bottom.setLineType(mBaseCardEntity.bottomblanktype);
        }
    }

    protected void setList(List<CardItemData> data) {
        if (null == data) {
            return;
        }
        int dataSize = data.size();
        // Uses the overridable count, which defaults to 5.
        currentItemCount = getCurrentItemCount();
        for (int i = 0; i < dataSize; i++) {
            View barItem = null;

            // Items past the cell count are ignored: with 7 items and 5 cells, the last 2 are not
            // shown.
            if (i < currentItemCount) {
                barItem = mGridLayout.getChildAt(i);
            }

            // A missing child leaves that item unbound, and the loop goes on to the next one.
            if (barItem != null) {
                barItem.setVisibility(View.VISIBLE);
                final CardItemData itemData = data.get(i);
                mItemHolders.get(i).setRedDotListener(mRedDotListener);
                mItemHolders.get(i).bindData(itemData);
                addItemListener(i, barItem, itemData);
            }
        }
        if (dataSize < currentItemCount) {
            // With 3 items and 5 cells, cells 3 and 4 are reset and disabled.
            handleOverView(dataSize, currentItemCount);
        }
    }

    /**
     * 重置多余的view
     *
     * @param dataSize        本次数据
     * @param currentItemSize 展示数量
     */
    protected void handleOverView(int dataSize, int currentItemSize) {
        if (dataSize >= currentItemSize) {
            return;
        }

        for (int i = dataSize; i < currentItemSize; i++) {
            final GridLayoutItemView itemView = (GridLayoutItemView) mGridLayout.getChildAt(i);
            itemView.resetView();
            // Disabled cells keep their old click listener but no longer respond to taps.
            itemView.setEnabled(false);
        }
    }

    /**
     * 给子项item添加click
     *
     * @param position
     * @param barItem
     * @param itemData
     */
    private void addItemListener(final int position, View barItem, final CardItemData itemData) {
        if (barItem == null) {
            return;
        }

        final GridLayoutItemView itemView = (GridLayoutItemView) barItem;
        // Re-enables a cell that an earlier, shorter bind may have disabled.
        barItem.setEnabled(true);
        barItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击的时候顺便处理红点逻辑点击行为
                if (mRedDotListener != null) {
                    // Runs in a fixed order on each tap: red dot handling, the item listener with
                    // the cell index, the card listener with the card's position, then the scheme
                    // jump.
                    mRedDotListener.onItemHotDotViewClicked(itemView.getDot(), itemData);
                }

                if (cardItemViewListener != null) {
                    cardItemViewListener.onCardItemClick(position, v, itemData);
                }

                OnCardViewClickListener listener = getCardViewClickListener();
                if (listener != null) {
                    listener.onClick(getPosition());
                }
                //根据跳转scheme跳转
                CardBoxUtil.startScheme(mContext, itemData.link, itemData.statistics);
            }
        });
    }

    public void setCardItemViewListener(CardItemViewListener listener) {
        this.cardItemViewListener = listener;
    }

    /**
     * 红点操作绑定
     *
     * @param listener
     */
    public void setRedDotListener(BusinessItemRedDotListener listener) {
        this.mRedDotListener = listener;
    }

    @Override
    public void onTimeDismiss(BaseCardEntity mBaseCardEntity) {

    }

    public GridLayoutItemView getItemByPosition(int position) {
        if (mItemHolders == null) {
            return null;
        }

        int size = mItemHolders.size();
        // Bounds use the holder count, which works because the keys run from 0 with no gaps; any
        // other index gives null.
        if (position >= 0 && position < size) {
            return mItemHolders.get(position);
        }

        return null;
    }

    /**
     * Subclasses can return a different number of cells for setList to fill.
     */
    public int getCurrentItemCount() {
        return DEFAULT_ITEM_COUNT;
    }
}
