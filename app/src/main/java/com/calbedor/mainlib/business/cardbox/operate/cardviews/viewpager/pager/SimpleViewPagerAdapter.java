/*
 * Supplies a ViewPager with one grid page per chunk of a card's items. The constructor splits the
 * entity's data into a list of lists once. getCount reports how many chunks exist. instantiateItem
 * asks CardChildViewFactory to build a holder for the chunk at that page index, passes it the
 * click listener and card position, and adds its view to the container. The added view is itself
 * the page key, which destroyItem removes and isViewFromObject compares by identity.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.BusinessItemRedDotListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardChildViewFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import java.util.List;

public class SimpleViewPagerAdapter extends PagerAdapter {

    private Context mContext;

    private BaseCardEntity mBaseCardEntity;

    private CardItemViewListener mCardItemViewListener;
    private BusinessItemRedDotListener mRedDotListener;

    private CardViewHolder.OnCardViewClickListener mCardViewClickListener;

    /**
     * Each inner list holds the items for one page. It stays null when no entity is given, which
     * makes getCount return 0 so the pager never asks for a page.
     */
    private List<List<CardItemData>> mComplexItemDataList;

    /**
     * Card position handed to every holder built afterwards; pages already instantiated keep the
     * value they received when they were built.
     */
    private int mPosition;

    public void setPosition(int position) {
        mPosition = position;
    }

    public SimpleViewPagerAdapter(Context context,
                                  BaseCardEntity baseCardEntity,
                                  CardItemViewListener cardItemViewListener,
                                  BusinessItemRedDotListener businessItemRedDotListener) {
        // Delegates with a null card click listener, so every holder built by this adapter
        // receives null from setCardViewClickListener.
        this(context, baseCardEntity, cardItemViewListener, businessItemRedDotListener, null);
    }

    public SimpleViewPagerAdapter(Context context,
                                  BaseCardEntity baseCardEntity,
                                  CardItemViewListener cardItemViewListener,
                                  BusinessItemRedDotListener businessItemRedDotListener,
                                  CardViewHolder.OnCardViewClickListener cardViewClickListener) {
        mContext = context;
        mBaseCardEntity = baseCardEntity;
        mCardItemViewListener = cardItemViewListener;
        mRedDotListener = businessItemRedDotListener;
        mCardViewClickListener = cardViewClickListener;
        if (mBaseCardEntity != null) {
            // 将数据分页
            mComplexItemDataList = CardBoxUtil.getComplexItemDataList(mBaseCardEntity.data, 10);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page index both picks the chunk and becomes the holder's page number. For a card
        // type the factory does not build, the holder is null, nothing is added and null is
        // returned.
        CardViewHolder cardViewHolder = CardChildViewFactory.getInstance().getComplexItemCardView(mContext, mBaseCardEntity.cardtype, mComplexItemDataList.get(position), position, mCardItemViewListener, mRedDotListener);
        View view = null;
        if (cardViewHolder != null) {
            cardViewHolder.setCardViewClickListener(mCardViewClickListener);
            cardViewHolder.setPosition(mPosition);
            view = cardViewHolder.getCardView();
            container.addView(view);
        }
        return view;
    }

    @Override
    public int getCount() {
        return mComplexItemDataList == null ? 0 : mComplexItemDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the same view object it added
        // to the container.
        return view == object;
    }
}
