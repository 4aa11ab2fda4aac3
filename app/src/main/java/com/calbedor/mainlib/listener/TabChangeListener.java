/*
 * Static registry that broadcasts tab switches to two kinds of listener: deprecated ones that get
 * only the index, and newer ones that also get how often that tab was shown before. onTabChanged
 * reads the prior count, notifies both lists, then stores the count plus one and records the tab
 * as current. A newly registered OnChangeListener is called at once with the current tab and its
 * count. clear drops every listener and count and resets the current tab to 0.
 */
package com.calbedor.mainlib.listener;

import android.util.SparseIntArray;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;

import java.util.ArrayList;

public class TabChangeListener {
    private static String TAG = "TabChangeListener";

    @Deprecated
    public interface OnTabChangeListener {
        public void onTabChange(int index);
    }

    public interface OnChangeListener {
        /**
         * @param tabId       tab的坐标
         * @param showCounts  tab此前的展示次数，0表示首次展示；调用clear()后重新计数
         */
        void onTabChange(int tabId, int showCounts);
    }

    private static ArrayList<OnTabChangeListener> sTabChangeListeners = new ArrayList<OnTabChangeListener>();
    private static ArrayList<OnChangeListener> sTabListeners = new ArrayList<OnChangeListener>();//tab展示监听者关系表
    /**
     * SparseIntArray.get returns 0 for a missing key, so a tab never shown counts as 0.
     */
    private static SparseIntArray sTabIndexShowCountMap = new SparseIntArray();//展示次数关系表
    private static int sCurrentTabIndex = 0;//当前tab

    public static void clear() {
        sTabChangeListeners.clear();
        sTabListeners.clear();
        sTabIndexShowCountMap.clear();
        // After a reset the next switch to any tab reports a count of 0 again.
        sCurrentTabIndex = 0;
        LogUtil.d(TAG, "TabChangeListener.clear()");
    }

    /**
     * 当tab切换时通知
     *
     * @param tabIndex
     */
    public static void onTabChanged(int tabIndex) {
        long time = System.currentTimeMillis();
        LogUtil.d(TAG, "TabChangeListener.onTabChanged(tabIndex->" + tabIndex);

        // Read before notifying, so listeners see the count before this showing: the third switch
        // to tab 2 passes 2, then 3 is stored.
        int tabShowCount = sTabIndexShowCountMap.get(tabIndex);
        // Iterating a copy lets a listener add or remove listeners during the callback without a
        // ConcurrentModificationException.
        for (OnTabChangeListener listener : new ArrayList<OnTabChangeListener>(sTabChangeListeners)) {
            if (listener != null) {
                listener.onTabChange(tabIndex);
            }
        }
        //每次通知listener后更新tab映射表
        for (OnChangeListener listener : new ArrayList<OnChangeListener>(sTabListeners)) {
            if (listener != null) {
                listener.onTabChange(tabIndex, tabShowCount);
            }
        }
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, "sCurrentTabIndex=" + sCurrentTabIndex + ",tabShowCount=" + tabShowCount);
        }
        sTabIndexShowCountMap.put(tabIndex, ++tabShowCount);
        // Updated last, so a listener registering during the callbacks is replayed the previous
        // tab.
        sCurrentTabIndex = tabIndex;
        ColdStartupUtil.time("tab切换，监听执行耗时：", time);
    }

    /**
     * @return
     * @deprecated
     */
    @Deprecated
    public static ArrayList<OnTabChangeListener> getTabChangeListeners() {
        // Returns the live list, so changes by the caller affect later notifications.
        return sTabChangeListeners;
    }

    /**
     * 使用此方法之后，一定要调用removeListener，否则会有内存泄露
     *
     * @param listener
     * @deprecated
     */
    @Deprecated
    public static void addTabChangeListener(OnTabChangeListener listener) {
        if (sTabChangeListeners != null && listener != null) {
            LogUtil.d(TAG, "addTabChangeListener--->" + listener.getClass().getSimpleName());
            // No duplicate check: a listener added twice is called twice, and removeListener drops
            // only one occurrence.
            sTabChangeListeners.add(listener);
        }
    }

    /**
     * 移除通过addTabChangeListener添加的监听
     *
     * @param iTabChangeListener
     * @deprecated
     */
    @Deprecated
    public static void removeListener(OnTabChangeListener iTabChangeListener) {
        if (sTabChangeListeners != null) {
            sTabChangeListeners.remove(iTabChangeListener);
        }
    }


    public static void registerTabListener(OnChangeListener onTabListener) {
        if (onTabListener == null) return;
        LogUtil.d(TAG, "registerTabListener--->" + onTabListener.getClass().getSimpleName());
        // Duplicates are allowed here as well.
        sTabListeners.add(onTabListener);
        // Replays the current state at once; before any switch this is tab 0 with count 0.
        onTabListener.onTabChange(sCurrentTabIndex, sTabIndexShowCountMap.get(sCurrentTabIndex));
    }

    public static void unregisterTabListener(OnChangeListener onTabListener) {
        sTabListeners.remove(onTabListener);
    }
}
