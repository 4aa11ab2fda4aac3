/*
 * Tracks whether a given page view lies inside its ViewPager's visible area and tells a listener
 * when that changes. The constructor registers for page events and runs one check; scroll and
 * page-selection callbacks recheck, and onDestroy unregisters. The state starts as visible, so the
 * first listener call happens only on a change to hidden.
 */
package com.calbedor.operatesdk.common.visibility;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calbedor.operatesdk.common.util.L;
import com.calbedor.operatesdk.common.util.OperateSDKConfig;

/**
 * 获取父控件可见性
 * viewpager/viewpager+fragment时候
 * 当fragment的父view在viewpager,但是viewpager->page other
 * ,fragment viewstate==resume
  */
public class OperateParentViewPager implements ViewPager.OnPageChangeListener{
    private View pagerChild;
    private ViewPager viewPager;
    /**
     * Starts true, so a page that is already visible at construction raises no event.
     */
    private boolean parentPageVisible = true;
    private IVisibilityListener vListener;
    private boolean isScrolling;
    private String statisticsTag;
    private Rect pRect;
    private Rect cRect;
    public OperateParentViewPager(View coverView, ViewPager parentView, String tag) {
        this.statisticsTag = tag;
        this.pagerChild = coverView;
        this.viewPager = parentView;
        parentView.addOnPageChangeListener(this);
        checkPageVisible();
    }
    public void onDestroy(){
        viewPager.removeOnPageChangeListener(this);
    }
    public void setListener(IVisibilityListener listener) {
        this.vListener = listener;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean scrolling = false;
        // An offset of 0 means the pager has settled, so the check runs unconditionally.
        if (positionOffset == 0) {
            scrolling = false;
            isScrolling = scrolling;
            checkPageVisible();
        } else {
            // Counts as scrolling only when the offset is more than 0.15 away from the next page:
            // offset 0.5 gives 0.5, which is scrolling, and offset 0.9 gives 0.1, which is not.
            // The check reruns only when this flag flips.
            scrolling = Math.abs(1.0f - positionOffset) > 0.15f;
            if (isScrolling != scrolling) {
                isScrolling = scrolling;
                checkPageVisible();
            }

        }
    }

    @Override
    public void onPageSelected(int position) {
        checkPageVisible();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * The rects are reused across calls to avoid allocating on every scroll callback.
     */
    private void checkPageVisible() {
        if(cRect ==null)
            cRect = new Rect();
        cRect.left = pagerChild.getLeft();
        cRect.right = pagerChild.getRight();
        cRect.top = pagerChild.getTop();
        cRect.bottom = pagerChild.getBottom();
        if(pRect ==null)
            pRect = new Rect();
        // The pager's frame is shifted by its scroll offset, giving the window of content it
        // currently shows.
        pRect.left = viewPager.getLeft()+viewPager.getScrollX();
        pRect.right = viewPager.getRight()+viewPager.getScrollX();
        pRect.top = viewPager.getTop()+viewPager.getScrollY();
        pRect.bottom = viewPager.getBottom()+viewPager.getScrollY();
        // intersect also shrinks pRect, which is why both rects are refilled on each call.
        // Example: a pager at 0..1080 with scrollX 2160 gives 2160..3240; a child at 1080..2160
        // only touches that edge, so the result is false.
        boolean isVisible = pRect.intersect(cRect);
        if (isVisible != parentPageVisible) {
            parentPageVisible = isVisible;
            if(OperateSDKConfig.sDebug)L.i("ad_pv",statisticsTag+" [PPager] isVisible = "+isVisible+",PPager= "+viewPager+",PChild = "+pagerChild);
            if (vListener != null) {
                vListener.onVisible(parentPageVisible);
            }
        }
    }

    public boolean isParentPageVisible() {
        return parentPageVisible;
    }
}
