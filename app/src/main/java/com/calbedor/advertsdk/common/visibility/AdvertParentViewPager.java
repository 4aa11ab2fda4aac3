/*
 * Tracks whether one page view of a ViewPager overlaps the pager's scrolled window, and tells a
 * listener each time that answer flips. The constructor registers it as a page change listener and
 * takes a first reading. Scroll and selection callbacks then call checkPageVisible, which compares
 * the page's bounds with the pager's bounds shifted by its scroll offset. onDestroy must be called
 * to unregister from the pager.
 */
package com.calbedor.advertsdk.common.visibility;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;

public class AdvertParentViewPager implements ViewPager.OnPageChangeListener {

    private View pagerChild;
    private ViewPager viewPager;

    private Rect cRect;
    private Rect pRect;
    /**
     * Starts true, so a listener hears nothing until the overlap first turns false; the
     * constructor's check runs before any listener can be set.
     */
    private boolean parentPageVisible = true;

    private boolean isScrolling;

    private IVisibilityListener vListener;

    private String statisticsTag;

    public AdvertParentViewPager(View pagerChild, ViewPager viewPager, String statisticsTag) {
        this.statisticsTag = statisticsTag;
        this.pagerChild = pagerChild;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        checkPageVisible();
    }

    public void onDestroy() {
        viewPager.removeOnPageChangeListener(this);
    }

    public void setListener(IVisibilityListener vListener) {
        this.vListener = vListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset == 0) {
            isScrolling = false;
            checkPageVisible();
        } else {
            // Checks only when this flag flips, not on every scroll frame: offset 0.5 gives 0.5 >
            // 0.15, so scrolling; offset 0.9 gives 0.1, so not scrolling.
            boolean currentTmp = Math.abs(1 - positionOffset) > 0.15f;
            if (isScrolling != currentTmp) {
                isScrolling = currentTmp;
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

    private void checkPageVisible() {
        if (cRect == null) {
            cRect = new Rect();
        }
        cRect.left = pagerChild.getLeft();
        cRect.right = pagerChild.getRight();
        cRect.top = pagerChild.getTop();
        cRect.bottom = pagerChild.getBottom();

        if (pRect == null) {
            pRect = new Rect();
        }
        pRect.left = viewPager.getLeft() + viewPager.getScrollX();
        pRect.right = viewPager.getRight() + viewPager.getScrollX();
        pRect.top = viewPager.getTop() + viewPager.getScrollY();
        pRect.bottom = viewPager.getBottom() + viewPager.getScrollY();

        // Rect.intersect overwrites pRect with the overlap, which is why both rects are refilled
        // on every call; rects that only touch at an edge do not count as overlapping.
        boolean visible = pRect.intersect(cRect);
        if (visible != parentPageVisible) {
            parentPageVisible = visible;

            if (AdvertSDKConfig.sDebug) {
                L.i("ad_pv", statisticsTag+" [PPager] isVisible = "+visible+",PPager= "+viewPager+",PChild = "+pagerChild);
            }

            if (vListener != null) {
                vListener.onVisible(parentPageVisible);
            }
        }
    }

    public boolean isParentPageVisible() {
        return parentPageVisible;
    }
}
