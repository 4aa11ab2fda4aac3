/*
 * Gives a frame layout the role of a pager listener that fades itself while pages are swiped. It
 * also forwards item changes to the picture watcher reached through an attached helper. The
 * pager's scroll callbacks set the pixel offset and the alpha. Page selection sets the current
 * position.
 */
package com.calbedor.picutrewatcher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.picutrewatcher.PictureWatcherHelper;

public class DecorationBaseLayout extends FrameLayout implements ViewPager.OnPageChangeListener,View.OnClickListener{

    /**
     * Updated only by onPageSelected, so it starts at 0 until the first selection.
     */
    protected int currentPosition;

    /**
     * A nonzero value means a swipe is in progress between pages.
     */
    protected int mPagerPositionOffsetPixels;

    protected PictureWatcherHelper mHolder;

    public DecorationBaseLayout(Context context) {
        this(context, null);
    }

    public DecorationBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before notifyAdapterItemChanged has any effect.
     */
    public void attachPictureWatcher(PictureWatcherHelper helper){
        mHolder = helper;
    }

    @Override
    public void onClick(View v) {
        if(0 != mPagerPositionOffsetPixels){
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset is stored before the alpha is updated, so onClick sees the latest swipe
        // state.
        mPagerPositionOffsetPixels = positionOffsetPixels;
        notifyAlphaChanged(positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Does nothing when no helper is attached or the helper returns no watcher.
     */
    protected void notifyAdapterItemChanged(int position, PictureEntity entity) {
        if (null != mHolder){
            PictureWatcher watcher = mHolder.getPictureWatcher();
            if(null != watcher){
                watcher.notifyItemChanged(position, entity);
            }
        }
    }

    /**
     * The layout fades out over the first fifth of a swipe, stays hidden in the middle, and fades
     * back in over the last fifth. For example, an offset of 0.1 gives 5*(0.2-0.1)=0.5, 0.5 gives
     * 0, 0.9 gives 5*(0.9-0.8)=0.5, and exactly 0 gives 1.
     */
    protected void notifyAlphaChanged(float positionOffset) {

        if(0f < positionOffset && positionOffset <= 0.2f){
            setAlpha(5*(0.2f - positionOffset));
        }else if(0.8f <= positionOffset && positionOffset < 1.0f){
            setAlpha(5*(positionOffset - 0.8f));
        }else if(positionOffset == 0){
            setAlpha(1.0f);
        }else {
            setAlpha(0f);
        }

    }

}
