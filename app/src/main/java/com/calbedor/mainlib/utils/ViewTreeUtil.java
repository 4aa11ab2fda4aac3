/*
 * Walks a view hierarchy depth-first, logging one line per leaf view with its depth and the chain
 * of class names leading to it, and keeps the deepest depth seen in static state. The
 * four-argument get resets that state, runs the walk and can show the maximum as a toast; the
 * two-argument get defers this by two seconds on the view's own queue when the static start flag
 * is set.
 */
package com.calbedor.mainlib.utils;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;

/**
 * Logs the depth of a view tree.
 */
public class ViewTreeUtil {

    /**
     * Deepest depth recorded since the last reset, paired with mMaxResultStr, the log line that
     * first reached it; both are shared by every walk and reset at the start of each four-argument
     * get.
     */
    private static int mMaxCount = 0;
    private static String mMaxResultStr = null;
    private static final String TAG = ViewTreeUtil.class.getSimpleName();
    private static boolean isStart = false;

    public static void get(final String name, final View view) {
        if (!isStart)
            return;
        if (null == view || TextUtils.isEmpty(name)) {
            return;
        }
        // The walk runs two seconds later on the view's message queue; catching Throwable means a
        // failure in the walk or the toast only prints a stack trace.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewTreeUtil.get(name, view, 1, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    public static void get(String name, View view, int viewCount,
                           boolean isShowToast) {
        // Reset first so the toast and log report only this walk's maximum.
        mMaxCount = 0;
        mMaxResultStr = null;
        ViewTreeUtil.getViewTreeLayer(name + " - "
                + view.getClass().getSimpleName(), view, viewCount);
        if (isShowToast) {
            AHCustomToast.makeTextShow(view.getContext(), Toast.LENGTH_SHORT,
                    getViewTreeMaxStr());
            Log.e(TAG,
                    " max | " + mMaxResultStr);
        }
    }

    /**
     * get child following tree
     *
     * @param parent     parent node
     * @param viewParent view
     * @param m          count
     */
    private static void getViewTreeLayer(String parent, View viewParent, int m) {
        if (viewParent == null)
            return;
        // Depth example with viewCount 1: a root FrameLayout holding a TextView logs count 2, and
        // a LinearLayout child holding an ImageView recurses with m 2 and logs count 3, so the
        // maximum is 3. A ViewGroup with no children logs nothing; a root that is not a group logs
        // count m.
        if (viewParent instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) viewParent;
            int j = viewgroup.getChildCount();
            for (int i = 0; i < j; i++) {
                View viewChild = viewgroup.getChildAt(i);
                if (viewChild instanceof ViewGroup) {
                    getViewTreeLayer(parent + " - "
                            + viewChild.getClass().getSimpleName(), viewChild, m + 1);
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(" count = ").append(m + 1).append("  ")
                            .append(parent).append(" - ")
                            .append(viewChild.getClass().getSimpleName());
                    saveViewTreeMax(m + 1, sb.toString());
                    Log.i(TAG,  sb.toString());
                }
            }
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(" count = ").append(m).append("  ").append(parent)
                    .append(" - ").append(viewParent.getClass().getSimpleName());
            saveViewTreeMax(m, sb.toString());
            Log.i(TAG, sb.toString());
        }
    }

    /**
     * get max tree count
     *
     * @param m
     */
    private static void saveViewTreeMax(int m, String result) {
        // Strictly greater, so on a tie the first leaf reached at that depth keeps its string.
        if (m > mMaxCount) {
            mMaxCount = m;
            mMaxResultStr = result;
        }
    }

    /**
     * base on the max view count for tree view count
     */
    public static int getViewTreeMax() {
        return mMaxCount;
    }

    /**
     * get the max view tree string
     */
    public static String getViewTreeMaxStr() {
        return String.valueOf(mMaxCount);
    }
}
