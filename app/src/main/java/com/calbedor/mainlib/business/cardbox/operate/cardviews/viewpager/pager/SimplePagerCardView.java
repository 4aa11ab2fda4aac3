/*
 * Card that pages its items through a WrapContentHeightViewPager with no extra looping pages, so
 * pager positions are data positions. setPagerAdapter builds a SimpleViewPagerAdapter that carries
 * the red-dot listener. getItemByPosition finds the view for a flat item index across the grid
 * pages.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.BusinessGridCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.BusinessItemRedDotListener;

public class SimplePagerCardView extends ViewPagerCardView {

    private SimpleViewPagerAdapter adapter;

    public SimplePagerCardView(Context context, String cardType, int position) {
        super(context, cardType, position);
    }

    @Override
    protected ViewPager getViewPager() {
        return new WrapContentHeightViewPager(mContext);
    }

    @Override
    public void bindLogicData(Object... args) {
        super.bindLogicData(args);

        if (-1 == mBaseCardEntity.currentPage) {
            // Without a saved page, the pager starts at the first item, position 0.
            mBaseCardEntity.currentPage = 0;
        }

        mViewPager.setCurrentItem(mBaseCardEntity.currentPage);
    }

    @Override
    protected int getRealPosition(int currentSelect) {
        return currentSelect;
    }

    @Override
    public void setPagerAdapter() {
        // mRedDotListener is read here, so setRedDotListener must be called before this for the
        // adapter to get it.
        adapter = new SimpleViewPagerAdapter(mContext, mBaseCardEntity, mCardItemViewListener, mRedDotListener, getCardViewClickListener());
        adapter.setPosition(getPosition());
        if (mViewPager != null) {
            mViewPager.setAdapter(adapter);
        }
    }

    public View getItemByPosition(int position, String cardType) {
        if (adapter == null || TextUtils.isEmpty(cardType)) {
            return null;
        }
        View childView = null;
        if ("2".equals(cardType) || "17".equals(cardType)) {
            // Grid types split items into pages of 10, or of 5 for type 17.
            int childSize = 10;
            if ("17".equals(cardType) || "20".equals(cardType)) {
                childSize = 5;
            }
            // Example: type 2 with position 23 gives page 2, item 3; type 17 with position 7 gives
            // page 1, item 2.
            int pageIndex = position / childSize;
            int mm = position;
            if (pageIndex > 0) {
                mm = position - (pageIndex) * childSize;
            }
            // The pager holds its pages in the order it built them, not in page order, so the page
            // is found by its number; each page view is tagged with its BusinessGridCardView. A
            // page that is not attached gives null.
            BusinessGridCardView lv = null;
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                BusinessGridCardView page = (BusinessGridCardView) mViewPager.getChildAt(i).getTag();
                if (page.mPagerNumber == pageIndex) {
                    lv = page;
                }
            }
            childView = lv == null ? null : lv.getItemByPosition(mm);

        } else {
            // Other types treat position as an index into the pager's attached children, not as a
            // data index.
            childView = mViewPager.getChildAt(position);
        }
        return childView;
    }

    /**
     * Passed into the adapter only when setPagerAdapter builds it.
     */
    private BusinessItemRedDotListener mRedDotListener;

    public void setRedDotListener(BusinessItemRedDotListener onItemListener) {
        mRedDotListener = onItemListener;
    }
}
