package com.miravex.autohome.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;

/**
 * The older pages' tab strip over a ViewPager: the ViewPager tab bar of the common library, which
 * also tells when its tabs have stopped scrolling and which page was selected.
 */
public class AHPagerSlidingTabStrip extends AHViewPagerTabBar {

    private static final long SCROLL_STOP_DELAY = 100;

    public interface OnScrollStopListner {
        void onScrollStoped();
    }

    public interface OnPageSelectedCustom {
        void onPageSelectedCustom(int position);
    }

    private OnScrollStopListner mOnScrollStopListner;
    private OnPageSelectedCustom mOnPageSelectedCustom;
    private View.OnClickListener mOnTabClickListener;

    private final Runnable mScrollStopped = new Runnable() {
        @Override
        public void run() {
            if (mOnScrollStopListner != null) {
                mOnScrollStopListner.onScrollStoped();
            }
        }
    };

    public AHPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public AHPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollStopListner(OnScrollStopListner listener) {
        mOnScrollStopListner = listener;
    }

    public void setOnPageSelectedCustom(OnPageSelectedCustom listener) {
        mOnPageSelectedCustom = listener;
    }

    /**
     * Told of each tap on a tab, after the pager has turned to its page.
     */
    public void setOnTabClickListener(View.OnClickListener listener) {
        mOnTabClickListener = listener;
    }

    @Override
    protected void onTabClick(int position, View tab) {
        super.onTabClick(position, tab);
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onClick(tab);
        }
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (mOnPageSelectedCustom != null) {
                        mOnPageSelectedCustom.onPageSelectedCustom(position);
                    }
                }
            });
        }
    }

    /**
     * Reads the pager's titles again.
     */
    public void notifyDataSetChanged() {
        onDataSetChanged();
    }

    /**
     * Whether the tabs sit in the middle of the strip.
     */
    public void setSinglecenter(boolean singleCenter) {
        setIsCenterMode(singleCenter);
    }

    /**
     * The listener is told once the tabs have not moved for a moment.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        removeCallbacks(mScrollStopped);
        postDelayed(mScrollStopped, SCROLL_STOP_DELAY);
    }
}
