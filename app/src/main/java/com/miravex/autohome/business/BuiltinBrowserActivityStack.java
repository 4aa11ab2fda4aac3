/*
 * Keeps one process-wide stack of built-in browser activities. Callers push each activity as it
 * opens. The no-argument popActivity then finishes activities from the top down until it reaches
 * one whose browser fragment shows a mall detail, order detail or order list page. The stack is a
 * static field, so every caller shares it.
 */
package com.miravex.autohome.business;

import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.miravex.autohome.common.view.commonBrowser.BuiltinFragment;

import java.util.Stack;

public class BuiltinBrowserActivityStack {

    private BuiltinBrowserActivityStack() {

    }

    /**
     * Holder idiom: the single instance is created the first time getInstance reads INSTANCE, and
     * class initialization makes that step thread-safe.
     */
    private static class SingletonHolder {
        public static final BuiltinBrowserActivityStack INSTANCE = new BuiltinBrowserActivityStack();
    }

    public static BuiltinBrowserActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Stays null until the first pushActivity call creates it.
     */
    private static Stack<BuiltinActivity> mActivityStack;

    public void pushActivity(BuiltinActivity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        mActivityStack.add(activity);
    }

    /**
     * 从栈顶依次关闭页面，直到遇到商城详情、订单详情或订单列表页
     */
    public void popActivity() {
        // Each pass either removes the top entry or breaks, so the loop ends when the stack is
        // empty or a kept page is on top.
        while(mActivityStack != null && mActivityStack.size() > 0) {
            BuiltinActivity activity = currentActivity();
            if(activity == null) {
                // Null entries are dropped without finishing anything.
                mActivityStack.pop();
                continue;
            }
            BuiltinFragment fragment = activity.getBrowserFragment();
            if(fragment == null) {
                popActivity(activity);
                continue;
            }
            BuiltinFragment.PAGE_IDENTY identity = fragment.getCurrentPageIdenty();
            if(identity == BuiltinFragment.PAGE_IDENTY.CAR_MALL_DETAIL
                    || identity == BuiltinFragment.PAGE_IDENTY.ORDER_DETAIL
                    || identity == BuiltinFragment.PAGE_IDENTY.ORDER_LIST) {
                // Stops here and leaves this activity and everything beneath it open. For example,
                // with stack [A order list, B, C], C and B are finished and A stays.
                break;
            }
            popActivity(activity);
        }
    }

    public void popActivity(BuiltinActivity activity) {
        if (activity != null && mActivityStack != null) {
            activity.finish();
            // Stack.remove(Object) removes the first matching element.
            mActivityStack.remove(activity);
        }
    }

    public BuiltinActivity currentActivity() {
        // Needs at least one pushed activity, because lastElement throws on an empty stack.
        BuiltinActivity activity = mActivityStack.lastElement();
        return activity;
    }
}
