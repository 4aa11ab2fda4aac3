/*
 * Card that pages its items through a RecyleViewPagerWrapper, so the pages loop, with optional
 * timed rotation. bindLogicData restores the saved page and restarts the timer.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class AutoPagerCardView extends ViewPagerCardView{
    private AutoViewPagerAdapter simpleAdapter;
    private boolean isAuto = true;
    public AutoPagerCardView(Context context, String cardType, int position) {
        super(context, cardType, position);
    }
    /**
     * 设置-是否自动轮播
     * @param isAutoSwitch
     */
    public void setAutoSwitch(boolean isAutoSwitch) {
        this.isAuto = isAutoSwitch;
        // Only turns rotation on, and only when there is more than one item; passing false just
        // stores the flag for the next bindLogicData.
        if (mChildSize > 1&& isAuto) {
            ((RecyleViewPagerWrapper) mViewPager).setAutoSwitch(true);
        }
    }

    @Override
    public void bindLogicData(Object... args) {
        super.bindLogicData(args);
        ((RecyleViewPagerWrapper) mViewPager).setAutoSwitch(false);
        if (-1 == mBaseCardEntity.currentPage) {
            // Position 1 is the first real item, because wrapper position 0 is the extra copy of
            // the last item.
            mBaseCardEntity.currentPage = 1;
        }

        mViewPager.setCurrentItem(mBaseCardEntity.currentPage);

        if (mChildSize > 1 && isAuto) {
            ((RecyleViewPagerWrapper) mViewPager).setAutoSwitch(true);
        }

    }

    @Override
    protected ViewPager getViewPager() {
        return new RecyleViewPagerWrapper(mContext);
    }

    @Override
    public void setPagerAdapter(){
        simpleAdapter = new AutoViewPagerAdapter(mContext, mBaseCardEntity,
                mCardItemViewListener,getCardViewClickListener());
        simpleAdapter.setPosition(getPosition());
        mViewPager.setAdapter(simpleAdapter);
    }
    public void setAuto(boolean isAuto){
        this.isAuto = isAuto;
    }
    @Override
    protected int getRealPosition(int currentSelect) {
        // Turns a padded wrapper position into a data index; with 3 items, 0 gives 2 and 4 gives
        // 0.
        return ((RecyleViewPagerWrapper) mViewPager).getRealPosition(currentSelect);
    }

}
