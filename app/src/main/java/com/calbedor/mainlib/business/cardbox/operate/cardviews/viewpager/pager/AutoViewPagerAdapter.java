/*
 * Builds one card view per page. instantiateItem asks CardChildViewFactory for a holder of the
 * entity's card type, sets the card position and click listener, binds the data item and adds the
 * view to the pager. getCount is the raw data size. The view itself is the page key, so
 * isViewFromObject is an identity check. Under RecyleViewPagerWrapper positions arrive padded, and
 * only card type 3 maps them back.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardChildViewFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

public class AutoViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private int mPosition;

    /**
     * Sets the card's position in the outer list, which is handed to each holder and to bindData;
     * it stays 0 unless set.
     */
    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    private BaseCardEntity mBaseCardEntity;
    private CardItemViewListener mCardItemViewListener;
    private CardViewHolder.OnCardViewClickListener mCardViewClickListener;

    public AutoViewPagerAdapter(Context context, BaseCardEntity entity, CardItemViewListener cardItemViewListener) {
        this(context, entity, cardItemViewListener, null);
    }

    public AutoViewPagerAdapter(Context context, BaseCardEntity entity, CardItemViewListener cardItemViewListener, CardViewHolder.OnCardViewClickListener onCardViewClickListener) {
        mContext = context;
        mBaseCardEntity = entity;
        mCardItemViewListener = cardItemViewListener;
        mCardViewClickListener = onCardViewClickListener;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned, since that view is the page
        // object.
        container.removeView((View) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = null;
        if (mBaseCardEntity != null) {
            String cardType = mBaseCardEntity.cardtype;
            CardViewHolder viewHolder = CardChildViewFactory.getInstance().getItemCardView(mContext, cardType);
            if (viewHolder != null) {
                viewHolder.setPosition(mPosition);
                viewHolder.setCardViewClickListener(mCardViewClickListener);
                contentView = viewHolder.getCardView();
            }
            // The mapped index is checked against the data size, so a padded position past the end
            // still builds the holder but binds no data.
            int _position = getRealPosition(cardType, position);
            if (mBaseCardEntity.data != null && mBaseCardEntity.data.size() > _position) {
                CardItemData item = mBaseCardEntity.data.get(_position);
                CardChildViewFactory.getInstance().bindData(mContext, cardType, viewHolder, item, _position, mCardItemViewListener,mCardViewClickListener,mPosition);
                new AdvertItemBean();
            }
        }

        // When the entity is null or the factory gives no holder, nothing is added and null is
        // returned.
        if (contentView != null) {
            container.addView(contentView);
        }
        return contentView;
    }

    /**
     * 广告cardType 3 处理，
     * 3 banner card 的特殊处理：顺序为0,1, 2,....count,count+1,  count为校正card的实际count个数
     * cardtype==3时特殊位置处理，均返回正确位置
     */
    private int getRealPosition(String cardType, int position) {
        // Example with 3 items: positions 0 to 4 map to 2, 0, 1, 2, 0. With one item or none, the
        // position passes through unchanged.
        if (!"3".equals(cardType)) {
            return position;
        }
        int count = getCount();
        if (count > 1) {
            if (position == 0) {
                position = count - 1;
            } else if (position == count + 1) {
                position = 0;
            } else {
                position = position - 1;
            }
        }
        return position;
    }


    @Override
    public int getCount() {
        int cardCount = 0;
        if (mBaseCardEntity != null && mBaseCardEntity.data != null) {
            cardCount = mBaseCardEntity.data.size();
        }
        return cardCount;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
