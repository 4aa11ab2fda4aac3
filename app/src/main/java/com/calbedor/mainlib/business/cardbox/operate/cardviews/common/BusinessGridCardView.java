/*
 * Lays out a grid of item cells, five to a row, each cell a BusinessItemCardView one fifth of the
 * screen wide. setCustomView builds ten cells up front. bindLogicData pulls a CardItemData list
 * from either a raw List or a BaseCardEntity and passes it to setList, which reuses existing
 * cells, appends cells when the list is longer and hides any surplus. Cells are kept in
 * mItemHolders under their child index, so setList and getItemByPosition depend on that index
 * matching the GridLayout order.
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
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import java.util.List;

public class BusinessGridCardView extends CardViewHolder {
	private static final int COLUMN_COUNT = 5;
	private static final int DEFAULT_ITEM_COUNT = 10;
	/**
	 * Page index of this grid; a click's reported position is offset by this times the default
	 * item count.
	 */
	public int mPagerNumber = 0;

	private GridLayout mGridLayout;
	private SparseArray<BusinessItemCardView> mItemHolders;
	/**
	 * -1 means nothing has been bound yet. The first bindLogicData sets it to the default count,
	 * 10. After that it is the number of cells setList may reuse, and it grows by one for each
	 * appended cell.
	 */
	private int currentItemCount = -1;

	private CardItemViewListener cardItemViewListener;
	private BusinessItemRedDotListener mRedDotListener;

	public BusinessGridCardView(Context context) {
		this(context, null);
	}

	public BusinessGridCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_business_grid_card_layout;
	}

	@Override
	protected void setCustomView() {
		mGridLayout = findView(R.id.business_grid_card_gridlayout);
		mGridLayout.setColumnCount(getColumnCount());
		mItemHolders = new SparseArray<BusinessItemCardView>();
		addDefaultBarItems();
	}

	private void addDefaultBarItems() {
		for (int i = 0; i < getDefaultItemCount(); i++) {
			addBarItem();
		}
	}

	private View addBarItem() {
		// Integer width per cell; for example 1080px / 5 gives 216px, so five cells span the
		// screen width.
		int tabWidth = ScreenUtils.getScreenWidth(mContext) / getColumnCount();
		GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		BusinessItemCardView itemView = new BusinessItemCardView(mContext);
		itemView.setPosition(getPosition());
		itemView.setCardViewClickListener(getCardViewClickListener());
		mGridLayout.addView(itemView, layoutParams);

		// The new cell is the last child, so its child index is also its holder key, keeping
		// getChildAt(i) and mItemHolders.get(i) on the same cell; the view id is that index plus
		// 2000.
		int idIndex = mGridLayout.getChildCount() - 1;
		int itemId = idIndex + 2000;
		itemView.setId(itemId);
		mItemHolders.put(idIndex, itemView);
		return itemView;
	}

	@Override
	public void bindLogicData(Object... view) {
		// Null input, no arguments or a null first argument leave the grid as it was.
		if (view == null || view.length < 1 || view[0] == null) {
			return;
		}

		List<CardItemData> list = null;
		if (view[0] instanceof List) {
			list = (List<CardItemData>) view[0];
		} else if (view[0] instanceof BaseCardEntity) {
			BaseCardEntity baseCardEntity = (BaseCardEntity) view[0];
			list = baseCardEntity.data;
		}

		// Only the first bind initializes the count; later binds keep the count that setList has
		// grown.
		if (-1 == currentItemCount) {
			currentItemCount = getDefaultItemCount();
		}

		// Visibility is reset to VISIBLE first so that a non-empty bind shows a grid hidden by an
		// earlier empty one; an argument of any other type also leaves list null and hides the
		// grid.
		mGridLayout.setVisibility(View.VISIBLE);
		if (null == list || 0 == list.size()) {
			mGridLayout.setVisibility(View.GONE);
			return;
		}

		setList(list);
	}

	private void setList(List<CardItemData> list) {
		if (null == list) {
			return;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			View itemView = null;
			// Indices below the cell count reuse existing children and the rest append new ones;
			// with 12 items and 10 cells, indices 10 and 11 call addBarItem and the count becomes
			// 12.
			if (i < currentItemCount) {
				itemView = mGridLayout.getChildAt(i);
			} else {
				itemView = addBarItem();
				currentItemCount++;
			}
			itemView.setVisibility(View.VISIBLE);
			final CardItemData itemData = list.get(i);
			// The listener is set before bindData because bindData hands the dot to it.
			mItemHolders.get(i).setRedDotListener(mRedDotListener);
			mItemHolders.get(i).bindData(itemData);
			addItemListener(i, itemView, itemData);
		}

		// Surplus cells are hidden but stay in the grid for reuse; with 3 items and 10 cells,
		// children 3 to 9 become GONE.
		if (size < currentItemCount) {
			for (int i = size; i < currentItemCount; i++) {
				View childAt = mGridLayout.getChildAt(i);
				childAt.setVisibility(View.GONE);
			}
		}
	}

	private void addItemListener(final int position, View view, CardItemData itemData) {
		if (view != null) {
			final BusinessItemCardView itemView = (BusinessItemCardView) view;
			final CardItemData finalItemData = itemData;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Computed at click time, so it reads the current mPagerNumber; page 2, cell 3
					// gives 2 * 10 + 3 = 23.
					final int finalPosition = mPagerNumber * getDefaultItemCount() + position;
					// 热点删除
					if (mRedDotListener != null) {
						mRedDotListener.onItemHotDotViewClicked(itemView.getDot(), finalItemData);

					}
					if (cardItemViewListener != null) {
						cardItemViewListener.onCardItemClick(finalPosition, view, finalItemData);
					}
					OnCardViewClickListener cardViewClickListener = getCardViewClickListener();
					if (cardViewClickListener != null) {
						cardViewClickListener.onClick(getPosition());
					}
					// The link is opened after all listeners have been notified.
					CardBoxUtil.startScheme(mContext, finalItemData.link,finalItemData.statistics);
				}
			});
		}
	}

	protected int getColumnCount() {
		return COLUMN_COUNT;
	}

	protected int getDefaultItemCount() {
		return DEFAULT_ITEM_COUNT;
	}

	public void setCardItemViewListener(CardItemViewListener cardItemViewListener) {
		this.cardItemViewListener = cardItemViewListener;
	}

	public void setRedDotListener(BusinessItemRedDotListener redDotListener) {
		mRedDotListener = redDotListener;
	}


	/**
	 * Returns null before setCustomView has run, or for a negative position or one past the stored
	 * cells.
	 */
	public BusinessItemCardView getItemByPosition(int position) {
		if (mItemHolders == null) return null;
		int sum = mItemHolders.size();
		if (position >= 0 && position < sum) {
			return mItemHolders.get(position);
		}
		return null;
	}
}
