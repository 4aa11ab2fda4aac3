/*
 * Abstract grid cell whose layout holds a content container and several variants of separator
 * lines. setCustomView finds these views and then calls addContentView, so subclasses can insert
 * their content. bindLogicData resolves a CardItemData, either directly or as the first entry of
 * an entity's list, and passes it to initContentLayout. The show*Line methods use the card type to
 * pick which line variant to toggle.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.grid;

import android.content.Context;
import android.view.View;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.ItemCardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.view.foreground.FGLinearLayout;

public abstract class GridItemCardView extends ItemCardViewHolder {
    protected FGLinearLayout mContentLayout;
    private View mLeftLine, mTopLine, mBottomLine, mRightLine;
    /**
     * Alternate separator lines, chosen by card type in showBottomLine and showRightLine.
     */
    private View mLeftLine2, mTopLine2, mBottomLine2, mRightLine2;
    private View mBottomLine3;

    public GridItemCardView(Context context, boolean fullDiv, int imageWidth, int imageHeight) {
        super(context, fullDiv, imageWidth, imageHeight);
    }

    @Override
    protected void setCustomView() {
        mContentLayout = (FGLinearLayout) findView(R.id.grid_item_content_layout);
        mTopLine = findView(R.id.grid_item_top_line);
        mBottomLine = findView(R.id.grid_item_bottom_line);
        mLeftLine = findView(R.id.grid_item_left_line);
        mRightLine = findView(R.id.grid_item_right_line);

        mTopLine2 = findView(R.id.grid_item_top_line_two);
        mBottomLine2 = findView(R.id.grid_item_bottom_line_two);
        mBottomLine3 = findView(R.id.grid_item_bottom_line_three);
        mLeftLine2 = findView(R.id.grid_item_left_line_two);
        mRightLine2 = findView(R.id.grid_item_right_line_two);

        // Runs last, because subclasses add their views to mContentLayout found above.
        addContentView();
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_grid_item_card_layout;
    }

    @Override
    public void bindLogicData(Object... args) {
        // Exactly one non-null argument is required.
        if (null == args || 1 != args.length || null == args[0]) {
            return;
        }

        // Stays null when the entity's list is null or empty, so initContentLayout must accept
        // null.
        CardItemData cardItemData = null;
        if (args[0] instanceof BaseCardEntity) {
            BaseCardEntity cardEntity = (BaseCardEntity) args[0];
            if (null != cardEntity.data && cardEntity.data.size() >= 1) {
                cardItemData = cardEntity.data.get(0);
            }
        } else {
            cardItemData = (CardItemData) args[0];
        }
        initContentLayout(cardItemData);
    }

    protected abstract void addContentView();

    protected abstract void initContentLayout(final CardItemData cardItemData);

    /**
     * cardType is not used for the top or left line.
     */
    public void showTopLine(Boolean isShow, String cardType) {
        mTopLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showBottomLine(Boolean isShow, String cardType) {
        // Type "13" uses the third bottom line, "5" and "9" the second, and all others the first.
        // Only the chosen line changes; the others keep their current visibility.
        if ("13".equals(cardType)) {
            mBottomLine3.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else if ("5".equals(cardType) || "9".equals(cardType)) {
            mBottomLine2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            mBottomLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showLeftLine(Boolean isShow, String cardType) {
        mLeftLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showRightLine(Boolean isShow, String cardType) {
        // Types "5", "13" and "6" use the second right line; all others use the first.
        if ("5".equals(cardType) || "13".equals(cardType) || "6".equals(cardType)) {
            mRightLine2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            mRightLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showAllLine(Boolean isShow, String cardType) {
    }

    /**
     * Removes the content layout's foreground drawable.
     */
    public void hideItemForeground() {
        mContentLayout.setForeground(null);
    }
}
