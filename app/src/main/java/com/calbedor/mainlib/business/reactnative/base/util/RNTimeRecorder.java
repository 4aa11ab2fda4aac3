/*
 * Measures five phases by wall-clock milliseconds. time() takes a START or END constant: START
 * stores the current time, and END stores the time elapsed since that phase's own START in a cost
 * field that the getters return. The END of the view phase also logs three totals built from the
 * five costs. Phases not yet ended keep a cost of 0, so each END needs to follow its own START.
 */
package com.calbedor.mainlib.business.reactnative.base.util;

import com.calbedor.mainlib.common.util.LogUtil;

/**
 * Function:<br>
 * 时间记录.
 *
 */
public class RNTimeRecorder {

    /**
     * Used as the log tag for every message this class logs.
     */
    public static final String TAG = "[lff-rn]RNTimeRecorder";
    /**
     * 预获取bundle开始点.
     */
    private long mPreGetBundleInfoStartTime;
    /**
     * 预获取bundle耗时.
     */
    private long mPreGetBundleInfoCost;

    /**
     * 获取bundle开始点.
     */
    private long mGetBundleInfoStartTime;
    /**
     * 获取bundle耗时.
     */
    private long mGetBundleInfoCost;

    /**
     * 预加载bundle开始点.
     */
    private long mPreLoadBundleStartTime;
    /**
     * 预加载bundle耗时.
     */
    private long mPreLoadBundleCost;

    /**
     * 加载bundle开始点.
     */
    private long mLoadBundleStartTime;
    /**
     * 加载bundle耗时.
     */
    private long mLoadBundleCost;

    /**
     * 渲染rn view开始点.
     */
    private long mShowRNViewStartTime;
    /**
     * 渲染rn view耗时.
     */
    private long mShowRNViewCost;

    /**
     * 获取预获取bundle信息耗时.
     * @return long
     */
    public long getPreGetBundleInfoCost() {
        return mPreGetBundleInfoCost;
    }

    /**
     * 获取bundle信息耗时.
     * @return long
     */
    public long getGetBundleInfoCost() {
        return mGetBundleInfoCost;
    }

    /**
     * 获取预加载bundle耗时.
     * @return long
     */
    public long getPreLoadBundleCost() {
        return mPreLoadBundleCost;
    }

    /**
     * 获取加载bundle耗时.
     * @return long
     */
    public long getLoadBundleCost() {
        return mLoadBundleCost;
    }

    /**
     * 获取加载rn view的耗时.
     * @return long
     */
    public long getShowRNViewCost() {
        return mShowRNViewCost;
    }

    /**
     * 耗时. 开始和结束必须成对出现.
     * @param period period
     */
    public void time(RNPeriodConstants period) {
        LogUtil.v(TAG, "period  -> " + period);
        // The same timestamp is used for the START branches and for the END differences.
        long now = System.currentTimeMillis();
        switch (period) {
            case PRE_GET_BUNDLE_INFO_START:
                mPreGetBundleInfoStartTime = now;
                break;
            case PRE_GET_BUNDLE_INFO_END:
                // Every END works the same way, e.g. a START at 1000 and an END at 1250 store 250.
                // A repeated START moves the start point; a repeated END recomputes the cost from
                // the same start.
                mPreGetBundleInfoCost = now - mPreGetBundleInfoStartTime;
                LogUtil.v(TAG, "~~~ PreGetBundleInfoCost -> "
                        + mPreGetBundleInfoCost);
                break;
            case GET_BUNDLE_INFO_START:
                mGetBundleInfoStartTime = now;
                break;
            case GET_BUNDLE_INFO_END:
                mGetBundleInfoCost = now - mGetBundleInfoStartTime;
                LogUtil.v(TAG, "~~~ GetBundleInfoCost -> " + mGetBundleInfoCost);
                break;

            case PRE_LOAD_BUNDLE_START:
                mPreLoadBundleStartTime = now;
                break;
            case PRE_LOAD_BUNDLE_END:
                mPreLoadBundleCost = now - mPreLoadBundleStartTime;
                LogUtil.v(TAG, "~~~ PreLoadBundleCost -> " + mPreLoadBundleCost);
                break;

            case LOAD_BUNDLE_START:
                mLoadBundleStartTime = now;
                break;
            case LOAD_BUNDLE_END:
                mLoadBundleCost = now - mLoadBundleStartTime;
                LogUtil.v(TAG, "~~~ LoadBundleCost -> " + mLoadBundleCost);
                break;

            case SHOW_RN_VIEW_START:
                mShowRNViewStartTime = now;
                break;
            case SHOW_RN_VIEW_END:
                mShowRNViewCost = now - mShowRNViewStartTime;
                LogUtil.v(TAG, "~~~ ShowRNViewCost -> " + mShowRNViewCost);
                // Only this END triggers the summary, so it logs the other costs as they stand at
                // that moment, including 0 for phases never ended.
                showDetailLoadTime();
                break;
        }
    }

    /**
     * 打印耗时记录.
     */
    private void showDetailLoadTime() {
        // totalTime sums all five costs, totalTime2 leaves out the pre-get phase, and totalTime3
        // is the view phase alone. E.g. costs 10, 20, 30, 40 and 50 log 150, 50 and 140.
        long totalTime = mPreGetBundleInfoCost + mGetBundleInfoCost
                + mPreLoadBundleCost + mLoadBundleCost + mShowRNViewCost;
        long totalTime2 = mGetBundleInfoCost + mPreLoadBundleCost + mLoadBundleCost + mShowRNViewCost;
        long totalTime3 = mShowRNViewCost;
        LogUtil.v(TAG, "~~~ Total Time -> " + totalTime);
        LogUtil.v(TAG, "~~~ Total Time (show RN View Only, onViewAdded) -> " + totalTime3);
        LogUtil.v(TAG, "~~~ ### Total Time" + " (without init views, PV may use this value now) -> " + totalTime2);
    }

    /**
     * The constants come in START/END pairs, one pair for each cost field, and time() has a case
     * for every constant.
     */
    public static enum RNPeriodConstants {
        PRE_GET_BUNDLE_INFO_START, PRE_GET_BUNDLE_INFO_END,

        GET_BUNDLE_INFO_START, GET_BUNDLE_INFO_END,

        PRE_LOAD_BUNDLE_START, PRE_LOAD_BUNDLE_END,

        LOAD_BUNDLE_START, LOAD_BUNDLE_END,

        SHOW_RN_VIEW_START, SHOW_RN_VIEW_END,
    }

}
