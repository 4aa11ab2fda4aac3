/*
 * Tracks open built-in browser activities in a process-wide stack of weak references so that the
 * pages above a chosen one can be closed. pushActivity creates the stack on first use and must run
 * before popActivity() or currentActivity, which use it without a null check. popActivity()
 * repeatedly inspects the top entry. It discards collected references and finishes activities
 * until it reaches one whose fragment shows an order list, order detail or car mall detail page.
 * popActivity(activity) finishes a given activity and removes every reference to it.
 */
package com.calbedor.mainlib.utils;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.X5CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.X5CommonBrowserFragment;
import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class X5BuiltinBrowserActivityStack {
    /**
     * The last element is the top of the stack.
     */
    private Stack<WeakReference<X5CommBrowserActivity>> mActivityStack;

    private X5BuiltinBrowserActivityStack() {
    }

    private static class SingletonHolder {
        public static final X5BuiltinBrowserActivityStack INSTANCE = new X5BuiltinBrowserActivityStack();
    }

    public static X5BuiltinBrowserActivityStack getInstance() {
        return X5BuiltinBrowserActivityStack.SingletonHolder.INSTANCE;
    }

    public void pushActivity(X5CommBrowserActivity activity) {
        LogUtil.e("BuiltinBrowserActivityStack", "popActivity");
        if (mActivityStack == null) {
            mActivityStack = new Stack<WeakReference<X5CommBrowserActivity>>();
        }

        //使用弱引用,防止内存泄露
        WeakReference<X5CommBrowserActivity> reference = new WeakReference<X5CommBrowserActivity>(activity);
        mActivityStack.add(reference);
    }

    public void popActivity() {
        LogUtil.e("BuiltinBrowserActivityStack", "popActivity");
        // Example: with C (no fragment) above B (another page) above A (order list), C and B are
        // finished and removed and A is kept; if no entry matches, the loop ends with the stack
        // empty.
        while (mActivityStack.size() > 0) {
            X5CommBrowserActivity activity = currentActivity();
            if (activity == null) {
                // drop a reference whose activity has already been collected
                mActivityStack.pop();
                continue;
            }
            X5CommonBrowserFragment browserFragment = activity.getBrowserFragment();
            if (browserFragment == null) {
                // popActivity(activity) removes the top reference, so each pass shrinks the stack
                // and the loop terminates.
                popActivity(activity);
                continue;
            }
            X5CommonBrowserFragment.PAGE_IDENTY identy = browserFragment.getCurrentPageIdenty();
            if (identy == X5CommonBrowserFragment.PAGE_IDENTY.CAR_MALL_DETAIL || identy == X5CommonBrowserFragment.PAGE_IDENTY.ORDER_DETAIL || identy == X5CommonBrowserFragment.PAGE_IDENTY.ORDER_LIST) {
                break;
            } else {
                popActivity(activity);
            }
        }
    }


    public void popActivity(X5CommBrowserActivity activity) {
        LogUtil.e("BuiltinBrowserActivityStack", "popActivity " + activity);
        if (activity != null) {
            if (mActivityStack == null) {
                return;
            }
            activity.finish();
            Iterator<WeakReference<X5CommBrowserActivity>> iterator = mActivityStack.iterator();
            while (iterator.hasNext()) {
                WeakReference<X5CommBrowserActivity> element = iterator.next();
                X5CommBrowserActivity temp = element.get();
                if (temp != null) {
                    // Matching by equality also removes duplicates if the same activity was pushed
                    // twice; references whose activity is already collected are skipped here and
                    // discarded by popActivity() when they reach the top.
                    if (temp.equals(activity)) {
                        iterator.remove();
                        element.clear();
                        LogUtil.e("BuiltinBrowserActivityStack", "clear");
                    }
                }
            }
        }
    }


    public X5CommBrowserActivity currentActivity() {
        // lastElement throws on an empty stack, so callers must ensure at least one entry, as the
        // loop in popActivity() does.
        WeakReference<X5CommBrowserActivity> currentActivityRef = mActivityStack.lastElement();
        X5CommBrowserActivity currentActivity = null;
        if (currentActivityRef != null) {
            currentActivity = currentActivityRef.get();
        }
        LogUtil.e("BuiltinBrowserActivityStack", "currentActivity " + currentActivity);
        return currentActivity;
    }

}
