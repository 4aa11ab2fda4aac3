/*
 * Splits a card's cells into pages of two rows (columnCount * 2 cells) and shows each page in a
 * ViewPager as a NestGridView backed by its own Card18PagerAdapter. Only full pages are built: the
 * cells after the last full page are dropped, and fewer cells than one page gives zero pages. Each
 * page grid gets a page offset so its cells report card-wide positions, and it shows per-item
 * indicators only when there is more than one page.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.bean.CardData;
import com.calbedor.mainlib.business.cardbox.operate.bean.CellData;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.NestGridView;

import java.util.ArrayList;
import java.util.List;

public class Card18Adapter extends PagerAdapter {
    private CardData mCardData;

    private int horizontalPadding = 0;
    private int pageSize = 0;

    private int columnCount;
    private List<List<CellData>> mItemDataList;
    private Context mContext;
    private int itemWidth;
    private CardViewHolder.OnCardViewClickListener mCardViewClickListener;
    private Card18ItemListener mCard18ItemListener;
    private int pIndex;
    private Card18View attachView;

    public Card18Adapter(Context cxt, Card18View attachView, CardData cardData,
                         int columnCount, Card18ItemListener listener,
                         CardViewHolder.OnCardViewClickListener cardViewClickListener) {
        this.mContext = cxt;
        this.mCardData = cardData;
        this.attachView = attachView;
        this.mCard18ItemListener = listener;
        this.mCardViewClickListener = cardViewClickListener;
        int allwidth = ScreenUtils.getScreenWidth(cxt);
        // The 10 dp padding is applied to both sides of each page grid in instantiateItem.
        horizontalPadding = com.calbedor.commontools.android.ScreenUtils.dpToPxInt(mContext, 10);
        if (columnCount != 0) {
            itemWidth = (int) ((allwidth - horizontalPadding * 2) / ((float) columnCount));
        }
        // With null card data, mItemDataList stays null, and getCount then reports 0 pages.
        if (this.mCardData != null) {
            this.columnCount = columnCount;
            pageSize = columnCount * 2;
            mItemDataList = getItemDataList(this.mCardData.getCells(), pageSize);
        }
    }

    private int getHorizontoalPadding() {
        return horizontalPadding;
    }

    /**
     * For example, with 4 columns, pageSize is 8. Then 19 cells gives 19 / 8 = 2 pages of 8 cells
     * each, and the last 3 cells are not shown, while 7 cells gives no pages.
     */
    private List<List<CellData>> getItemDataList(List<CellData> cells, int pageSize) {
        List<List<CellData>> result = new ArrayList<>();
        if (cells == null || cells.isEmpty()) {
            return result;
        }
        int pageCount = cells.size() / pageSize;
        if (pageCount == 0) {// 假如不够分页，就什么都不显示
            return result;
        }
        // subList returns views backed by the cell list rather than copies, so the pages read
        // through to that list.
        List<CellData> mod = cells.subList(0, pageCount * pageSize);

        for (int i = 0; i < pageCount; i++) {
            int start = i * pageSize;
            int end = start + pageSize;
            result.add(mod.subList(start, end));
        }
        return result;
    }

    /**
     * Rebuilds the pages for new data or a new column count and asks the pager to refresh. When
     * data is null, the previous pages are kept.
     */
    public void setBaseCardData(CardData data, int columnCount) {
        mCardData = data;
        if (mCardData != null) {
            this.columnCount = columnCount;
            pageSize = columnCount * 2;
            mItemDataList = getItemDataList(mCardData.getCells(), pageSize);
        }
        notifyDataSetChanged();
    }

    public void setIndex(int pIndex) {
        this.pIndex = pIndex;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the grid that instantiateItem returned as this page's key object.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new grid and inner adapter are built each time a page is instantiated, with the column
        // count and padding the pages were split with.
        NestGridView grid = new NestGridView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        grid.setPadding(getHorizontoalPadding(), 0, getHorizontoalPadding(), 0);
        grid.setVerticalSpacing(getVerticalPadding());
        grid.setNumColumns(columnCount);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setShowDivide(false);

        container.addView(grid);
        List<CellData> data = mItemDataList.get(position);
        Card18PagerAdapter adapter = new Card18PagerAdapter(mContext, data, columnCount, getHorizontoalPadding(),
                mCardViewClickListener, mCardData);
        // Offsets in-page positions to card-wide ones. For example, with pageSize 8, page 2 gets
        // offset 16, so its cell 3 is reported as index 19.
        adapter.setPageOffset(position * pageSize);
        adapter.showIndicator(getCount() > 1);// 多于一页就显示底部红点
        adapter.setPIndex(pIndex);
        grid.setAdapter(adapter);

        return grid;
    }

    @Override
    public int getCount() {
        return mItemDataList == null ? 0 : mItemDataList.size();
    }

    private int getVerticalPadding() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Views and key objects are the same object, because instantiateItem returns the grid
        // itself.
        return view == object;
    }
}
