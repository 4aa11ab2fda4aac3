/*
 * Moves a card's horizontal list sideways as the card itself moves up or down the window, giving a
 * parallax-like slide. Each call measures the card's window Y and compares it with the Y stored
 * for the same view on the previous call. The list is scrolled only while the card's bottom sits
 * above the screen-plus-status-bar height.
 */
package com.calbedor.mainlib.common.view.cardlist.util;

import android.content.Context;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.view.cardview.CrossSlideGroupCardView_v4;

import java.util.HashMap;

public class CrossSlideGroupCardViewUtils {

    /**
     * Keyed by the view's hashCode, this holds the window Y seen on the last call; entries are
     * overwritten but never removed.
     */
    private HashMap<Integer, Integer> mLocation = new HashMap<>();

    private static volatile CrossSlideGroupCardViewUtils instance;

    public static CrossSlideGroupCardViewUtils getInstance() {
        if (null == instance) {
            synchronized (CrossSlideGroupCardViewUtils.class) {
                if (null == instance) {
                    instance = new CrossSlideGroupCardViewUtils();
                }
            }
        }
        return instance;
    }

    public void scroll(Context context, CrossSlideGroupCardView_v4 view) {
        try {
            CrossSlideGroupCardView_v4.CrossSlideGroupCardViewHolder viewHolder = view.getViewHolder();
            if (viewHolder.mCrossSlideGroupRecycleView.getLayoutManager() == null) {
                return;
            }

            // 获取view.getY()
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // On first sight of a view, or when the stored Y is 0, the current Y is stored, so
            // this call gives a distance of 0 and no scroll.
            if (null == mLocation.get(view.hashCode()) || mLocation.get(view.hashCode()) == 0) {
                mLocation.put(view.hashCode(), location[1]);
            }
            // 卡片底部超出屏幕时不滑动
            if (location[1] + view.getHeight() < ScreenUtils.getScreenHeight(context) + ScreenUtils.getStatusBarHeight
                    (context)) {
                // 滑动的距离
                int distance = location[1] - mLocation.get(view.hashCode());
                // A card that moved up from Y 800 to 700 gives distance -100, so the list scrolls
                // by +150 pixels on x.
                if (distance < 0 || (distance > 0 && distance != location[1])) {
                    // 向上滑动 view.getX()--
                    viewHolder.mCrossSlideGroupRecycleView.scrollBy(-(int) (distance * 1.5), 0);
                }
            }
            // The latest Y is stored even when the card's bottom is off screen, so the next call
            // measures only the new movement.
            mLocation.put(view.hashCode(), location[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
