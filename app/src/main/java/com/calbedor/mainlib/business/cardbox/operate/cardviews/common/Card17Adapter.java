/*
 * Pages a card's items through a pager. CardBoxUtil.getComplexItemDataList splits the entity's
 * data into one list per page. Each page is a NestGridView with columnCount columns, driven by its
 * own Card17PagerAdapter. The red-dot listener, click listener, parent index and the entity's
 * showIndicator flag are handed to each page adapter when its page is built. setBaseCardEntity
 * rebuilds the page lists and notifies the pager.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardViewHotDotListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.NestGridView;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import java.util.List;

public class Card17Adapter extends PagerAdapter {
    private Context mContext;
    private BaseCardEntity mBaseCardEntity;
    private int horizontalPadding = 0;
    private List<List<CardItemData>> mComplexItemDataList;
    private CardItemViewListener mCardItemViewListener;
    int itemWidth = 0;
    private int pIndex;
    private int columnCount;
    private FlexCardViewHotDotListener mRedDotListener;
    private CardViewHolder.OnCardViewClickListener mCardViewClickListener;

    public Card17Adapter(Context cxt,BaseCardEntity mBaseCardEntity,int columnCount,CardItemViewListener mCardItemViewListener,FlexCardViewHotDotListener mRedDotListener, CardViewHolder.OnCardViewClickListener mCardViewClickListener) {
        mContext = cxt;
        this.mBaseCardEntity = mBaseCardEntity;
        this.mCardItemViewListener = mCardItemViewListener;
        this.mRedDotListener = mRedDotListener;
        this.mCardViewClickListener = mCardViewClickListener;
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        horizontalPadding = 0;
        if(columnCount != 0){
            // Example: with padding fixed at 0 and 4 columns on a 1080px screen, this gives 270px;
            // when columnCount is 0 the division is skipped and the width stays 0.
            itemWidth = (int) ((screenWidth - horizontalPadding * 2f) / columnCount);
        }
        // With a null entity the page list stays null and columnCount stays 0, so getCount reports
        // no pages.
        if(this.mBaseCardEntity != null){
            this.columnCount = columnCount;
            mComplexItemDataList = CardBoxUtil.getComplexItemDataList(this.mBaseCardEntity.data, columnCount);
        }
    }

    public Card17Adapter(Context cxt,BaseCardEntity mBaseCardEntity,int columnCount,CardItemViewListener mCardItemViewListener,FlexCardViewHotDotListener mRedDotListener) {
        this(cxt, mBaseCardEntity, columnCount, mCardItemViewListener, mRedDotListener, null);
    }

    public void setBaseCardEntity(BaseCardEntity mBaseCardEntity,int columnCount) {
        this.mBaseCardEntity = mBaseCardEntity;
        
        if(this.mBaseCardEntity != null){
            this.columnCount = columnCount;
            mComplexItemDataList = CardBoxUtil.getComplexItemDataList(this.mBaseCardEntity.data, columnCount);
        }
        // Notifies even when the entity is null; in that case the previous pages and column count
        // are kept.
        notifyDataSetChanged();
    }

    public void setIndex(int pIndex){
        // Read only when a page is instantiated, so pages already built keep the index they were
        // given.
        this.pIndex = pIndex;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,  Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NestGridView mNestGridView = new NestGridView(mContext);
        mNestGridView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        mNestGridView.setNumColumns(columnCount);
        mNestGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mNestGridView.setShowDivide(false);
        container.addView(mNestGridView);
        // position is a page number, and getCount bounds it to the size of the per-page list.
        List<CardItemData> itemList =  mComplexItemDataList.get(position);
        // Each page gets a new adapter that takes this adapter's current listeners, indicator flag
        // and parent index.
        Card17PagerAdapter adapter = new Card17PagerAdapter(mContext, itemList, columnCount, mRedDotListener,
                mCardViewClickListener);
        adapter.showIndicator(mBaseCardEntity.showIndicator);
        adapter.setPIndex(pIndex);
        mNestGridView.setAdapter(adapter);
        // The grid itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem removes it directly.
        return mNestGridView;
    }
    
    @Override
    public int getCount() {
        return mComplexItemDataList == null ? 0 : mComplexItemDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
