/*
 * Tracks open CommBrowserActivity instances as weak references in a stack, held in a lazily
 * created singleton. pushActivity adds an entry on top. popActivity() walks down from the top,
 * dropping cleared references and finishing activities until it reaches one whose browser fragment
 * shows CAR_MALL_DETAIL, ORDER_DETAIL or ORDER_LIST. popActivity(activity) finishes one activity
 * and removes every entry for it. The stack is created only by pushActivity, so that must run
 * before popActivity() or currentActivity(), which read it without a null check.
 */
package com.calbedor.mainlib.utils;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 *  内置浏览器Activity堆栈管理
 */
public class BuiltinBrowserActivityStack {

    /**
     * Weak references keep the stack from holding activities in memory; entries whose activity was
     * collected are removed when popActivity() reaches them.
     */
    private Stack<WeakReference<CommBrowserActivity>> mActivityStack;

    private BuiltinBrowserActivityStack() {
        // Exists only to defeat instantiation.
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        public static final BuiltinBrowserActivityStack INSTANCE = new BuiltinBrowserActivityStack();
    }

    public static BuiltinBrowserActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void pushActivity(CommBrowserActivity activity) {
        LogUtil.e("BuiltinBrowserActivityStack", "popActivity");
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }

        WeakReference<CommBrowserActivity> reference = new WeakReference<>(activity);
        // Stack extends Vector, so add appends at the end, the same top that lastElement and pop
        // use.
        mActivityStack.add(reference);
    }

    public void popActivity() {//移除双方页面之间的页面
        LogUtil.e("BuiltinBrowserActivityStack", "popActivity");
        // Each pass either breaks or removes the top entry, so the loop ends once the stack is
        // empty or a stopping page is found.
        while (true) {
            if (mActivityStack.size() <= 0) break;
            CommBrowserActivity targetActivity = currentActivity();
            if (targetActivity == null) {//已被回收的引用直接出栈
                mActivityStack.pop();
                continue;
            }
            CommonBrowserFragment browserFragment = targetActivity.getBrowserFragment();
            if (browserFragment == null) {
                popActivity(targetActivity);
                continue;
            }
            CommonBrowserFragment.PAGE_IDENTY pageIdenty = browserFragment.getCurrentPageIdenty();
            // An activity showing one of these three pages stops the loop and stays open and on
            // the stack.
            if (pageIdenty == CommonBrowserFragment.PAGE_IDENTY.CAR_MALL_DETAIL ||
                pageIdenty == CommonBrowserFragment.PAGE_IDENTY.ORDER_DETAIL ||
                pageIdenty == CommonBrowserFragment.PAGE_IDENTY.ORDER_LIST) {//找到双方页面，结束等待
                break;
            }
            popActivity(targetActivity);
        }
    }

    public void popActivity(CommBrowserActivity activity) {
        LogUtil.e("BuiltinBrowserActivityStack", "popActivity " + activity);
        if (activity != null && mActivityStack != null) {
            // Child activities are not finished but are still removed from the stack below.
            if (!activity.isChild()) {//这里需要排除childActivity的场景
                activity.finish();
            } else {
                LogUtil.e("BuiltinBrowserActivityStack", "exclude isChild Activity...");
            }

            Iterator<WeakReference<CommBrowserActivity>> iterator;
            // The whole stack is scanned because the same activity may have been pushed more than
            // once; Iterator.remove avoids ConcurrentModificationException.
            for (iterator = mActivityStack.iterator(); iterator.hasNext(); ) {
                WeakReference<CommBrowserActivity> actRef = iterator.next();
                CommBrowserActivity refActivity = actRef.get();
                if (refActivity != null && refActivity.equals(activity)) {
                    iterator.remove();
                    actRef.clear();
                    LogUtil.e("BuiltinBrowserActivityStack", "clear");
                }
            }
        }
    }

    public CommBrowserActivity currentActivity() {
        // lastElement throws NoSuchElementException on an empty stack, which popActivity() avoids
        // by checking size first; a collected activity comes back as null.
        WeakReference<CommBrowserActivity> actRef = mActivityStack.lastElement();
        CommBrowserActivity activity = null;
        if (actRef != null) {
            activity = actRef.get();
        }
        LogUtil.e("BuiltinBrowserActivityStack", "currentActivity " + activity);
        return activity;
    }

}
