/*
 * Holds at most one tab-click listener in a static field: setting replaces the previous one, the
 * getter returns it or null, and release clears it.
 */
package com.calbedor.mainlib.listener;

public class TabClickListener {
    public interface ITabClickListener {
        /**
         * tab点击事件通知
         *
         * @param tabIndex
         */
        public void onTabClick(int tabIndex);
    }

    private static ITabClickListener mTabClickListener;

    /**
     * Returns null before any set or after releaseTabClickListener.
     */
    public static ITabClickListener getTabChangeListeners() {
        return mTabClickListener;
    }

    public static void setTabClickListener(ITabClickListener tabClickListener) {
        mTabClickListener = tabClickListener;
    }

    public static void releaseTabClickListener() {
        mTabClickListener = null;
    }

}
