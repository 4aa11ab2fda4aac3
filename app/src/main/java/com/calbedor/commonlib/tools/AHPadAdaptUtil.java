package com.calbedor.commonlib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

/**
 * 平板与折叠屏适配. A pad is a device whose smallest width is at least 600dp; the server's pad
 * config (PadConfigServant) marks fold devices and gives the height-to-width ratio of the page
 * shown on a landscape pad; the debug switches simulate a pad or a fold device on a phone.
 */
public class AHPadAdaptUtil {

    public static boolean sPadSimulator;
    public static boolean sFoldSimulator;
    public static boolean sIsFoldDevice;
    public static float sPadAdaptWindowRatioHW;

    private static final int PAD_SMALLEST_WIDTH_DP = 600;

    public static boolean isPad(Context context) {
        if (sPadSimulator) {
            return true;
        }
        return !isFoldable(context) && context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP;
    }

    public static boolean isFoldable(Context context) {
        return sFoldSimulator || sIsFoldDevice;
    }

    public static boolean isPhone(Context context) {
        return !isPad(context) && !isFoldable(context);
    }

    /**
     * True when a fold device is folded, that is, shows a phone-sized screen.
     */
    public static boolean isFoldStatus(Context context) {
        return isFoldable(context) && context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp < PAD_SMALLEST_WIDTH_DP;
    }

    /**
     * 0 on a device that does not fold, 2 while a fold device is open, 3 while it is folded.
     */
    public static int getFoldStatus(Context context, String activityName) {
        if (!isFoldable(context)) {
            return 0;
        }
        return isFoldStatus(context) ? 3 : 2;
    }

    public static String getActivityName(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }

    /**
     * The orientation a video page asks for: free on a pad or fold device, portrait on a phone.
     */
    public static int getPadAdaptConfigure(Activity activity) {
        return isPhone(activity) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * The width of the page in the middle of a landscape pad screen.
     */
    public static int getPadLandscapeWidth(Context context) {
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        int pageWidth = sPadAdaptWindowRatioHW > 0 ? (int) (height / sPadAdaptWindowRatioHW) : Math.min(width, height);
        return Math.min(width, pageWidth);
    }

    /**
     * The blank on each side of the page on a landscape pad, 0 elsewhere.
     */
    public static int getWhiteSpaceWidth(Activity activity) {
        if (activity == null || !isPad(activity)
                || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        }
        return Math.max(0, (ScreenUtils.getScreenWidth(activity) - getPadLandscapeWidth(activity)) / 2);
    }

    public static int getCommonCustomPageWidth(Activity activity) {
        return ScreenUtils.getScreenWidth(activity) - 2 * getWhiteSpaceWidth(activity);
    }

    private Activity mActivity;
    private int mCustomViewId;
    private boolean mNotAdaptLayout;

    /**
     * Remembers the page before its super.onCreate; viewId names the view to narrow on a
     * landscape pad, 0 for the whole content.
     */
    public void onCreateBeforeSuper(Activity activity, int viewId) {
        mActivity = activity;
        mCustomViewId = viewId;
    }

    public void onCreateBeforeSuper(Activity activity) {
        onCreateBeforeSuper(activity, 0);
    }

    public void afterSetContentView() {
        adaptLayout();
    }

    public void onResume() {
        adaptLayout();
    }

    public void onPause() {
    }

    public void onFinishAndDestroy() {
        mActivity = null;
    }

    public void setNotAdaptLayout(boolean notAdaptLayout) {
        mNotAdaptLayout = notAdaptLayout;
        adaptLayout();
    }

    /**
     * True while the page is shown narrowed in the middle of a landscape pad screen.
     */
    public boolean usePageAdaptSize() {
        return mActivity != null && !mNotAdaptLayout && getWhiteSpaceWidth(mActivity) > 0;
    }

    public int getCustomPageWidth() {
        if (mActivity == null) {
            return 0;
        }
        return usePageAdaptSize() ? getCommonCustomPageWidth(mActivity) : ScreenUtils.getScreenWidth(mActivity);
    }

    public int getCustomPageHeight() {
        return mActivity == null ? 0 : ScreenUtils.getScreenHeight(mActivity);
    }

    public int getPageAdaptScreenWidth() {
        return getCustomPageWidth();
    }

    public int getPageAdaptScreenHeight() {
        return getCustomPageHeight();
    }

    private void adaptLayout() {
        if (mActivity == null) {
            return;
        }
        View view = mActivity.findViewById(mCustomViewId != 0 ? mCustomViewId : android.R.id.content);
        if (view == null) {
            return;
        }
        int space = usePageAdaptSize() ? getWhiteSpaceWidth(mActivity) : 0;
        view.setPadding(space, view.getPaddingTop(), space, view.getPaddingBottom());
    }
}
