/*
 * Supplies the cells of one pager page to a grid, drawing each entry of the page's item list as a
 * PagerCardItemView. The grid's recycled view is reused when it passes one back. getView gives
 * each cell a FlexIndex of the parent index and its position on the page, plus the listeners and
 * indicator flag held by this adapter, and then binds the item. Setters only affect cells drawn
 * afterwards; setList also notifies the grid.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardViewHotDotListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexIndex;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.PagerCardItemView;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import java.util.List;

public class Card17PagerAdapter extends BaseAdapter {
    private Context cxt;
    private int itemWidth;
    public List<CardItemData> data;
    private boolean mShowIndicator = false;
    private int mPIndex;
    private FlexCardViewHotDotListener mFlexHotDotListener;
    private CardViewHolder.OnCardViewClickListener mCardViewClickListener;
    /**
     * Never set by the constructors, so it stays null until setCardItemViewListener is called.
     */
    private CardItemViewListener mCardItemViewListener;

    public Card17PagerAdapter(Context cxt, List<CardItemData> ld, int columnCount, FlexCardViewHotDotListener listener, CardViewHolder.OnCardViewClickListener onClickListener){
        data = ld;
        this.cxt = cxt;
        int screenWidth = ScreenUtils.getScreenWidth(cxt);
        int horizontalPadding = ScreenUtils.dpToPxInt(cxt, 5);
        if(columnCount != 0){
            // Example: a 1080px screen with 15px padding and 4 columns gives (1080 - 30) / 4 =
            // 262.5, truncated to 262px; a column count of 0 leaves the width at 0.
            itemWidth = (int) ((screenWidth - horizontalPadding * 2f) / columnCount);
        }
        mFlexHotDotListener = listener;
        mCardViewClickListener = onClickListener;
    }

    public Card17PagerAdapter(Context cxt, List<CardItemData> ld, int columnCount, FlexCardViewHotDotListener listener){
        this(cxt, ld, columnCount, listener, null);
    }

    public void setPIndex(int pIndex){
        mPIndex = pIndex;
    }

    public void setList(List<CardItemData> ld){
        data = ld;
        this.notifyDataSetChanged();
    }

    public void setCardItemViewListener(CardItemViewListener cardItemViewListener){
        mCardItemViewListener = cardItemViewListener;
    }

    public void setFlexHotDotListener(FlexCardViewHotDotListener flexHotDotListener){
        mFlexHotDotListener = flexHotDotListener;
    }

    public int getItemWidth(){
        return itemWidth;
    }

    public void showIndicator(boolean showIndicator) {
        mShowIndicator = showIndicator;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or distinct ids are exposed; getView reads the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardItemData data1 = data.get(position);
        // The child index is relative to the page: position 2 on any page gives FlexIndex(mPIndex,
        // 2).
        FlexIndex flexIndex = new FlexIndex(mPIndex,position);
        if (convertView == null) {
            convertView = new PagerCardItemView(cxt);
        }
        // Only PagerCardItemView cells are configured; any other recycled view is returned
        // untouched.
        if(convertView instanceof PagerCardItemView){
            PagerCardItemView flexItem = (PagerCardItemView)convertView;
            // Every field is set again on each call because a recycled view may still carry
            // another position's index and data.
            flexItem.setShowIndicator(mShowIndicator);
            flexItem.setAttachPagerAdapter(this);
            flexItem.setIndex(flexIndex);
            flexItem.setCardItemViewListener(mCardItemViewListener);
            flexItem.setFlexCardViewHotDotListener(mFlexHotDotListener);
            flexItem.setCardViewClickListener(mCardViewClickListener);
            flexItem.bindData(data1);
        }
        return convertView;
    }
}
