/*
 * Decides from an A/B test variable whether transition animation handling is on, and when an
 * activity has an enter animation, posts work to its content view that asks the window's root
 * parent to keep drawing while windows animate. The call is made by reflection and only on API
 * levels 17 through 23; reflection failures are printed and ignored. Callers use only isOpen and
 * DrawDuringWindows; the other two methods are private helpers.
 */
package com.calbedor.mainlib.core;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.reflect.Method;

public class TransitionAnimUtils {

    public boolean isOpen() {
        // The variable "open_transition_anim" decides the result: empty or null, "A" or "X" turn
        // the feature on, and any other value, such as "B", turns it off.
        String testVersionWithVariable = AHABTesting.get().getTestVersionWithVariable("open_transition_anim");
        if(TextUtils.isEmpty(testVersionWithVariable)||"A".equals(testVersionWithVariable)||"X".equals(testVersionWithVariable)){
            return true;
        }
        return false;
    }

    /**
     * 有进入动画时，让窗口在切换动画期间继续绘制。
     * @param activity
     * @param enterAnim
     */
    public void DrawDuringWindows(final Activity activity, int enterAnim) {
        // enterAnim is treated as an animation resource id, where 0 or less means no enter
        // animation and nothing is done.
        if (isOpen()&&enterAnim > 0) {
            LogUtil.d("DrawDuringWindows", activity.getClass().getSimpleName() + "-->onAttachedToWindow ->setDrawDuringWindowsAnimating");
            View view = activity.findViewById(android.R.id.content);
            if (view != null) {
                // Posting to the content view defers the reflective call until that view's message
                // queue runs it, after the current attach work has finished.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        setDrawDuringWindowsAnimating(activity);
                    }
                });
            }
        }
    }

    // 仅在API 17~23上通过反射调用根视图父节点的setDrawDuringWindowsAnimating
    private void setDrawDuringWindowsAnimating(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // JELLY_BEAN_MR1 is API 17 and M is API 23; on every other level nothing is done.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    ViewParent viewParent = decorView.getRootView().getParent();
                    // getDeclaredMethod looks only at methods declared by the parent's own class,
                    // so a parent class without this method throws here and the exception is
                    // printed.
                    Method method = viewParent.getClass().getDeclaredMethod("setDrawDuringWindowsAnimating", boolean.class);
                    method.setAccessible(true);
                    method.invoke(viewParent, true);
                    LogUtil.d("DrawDuringWindows", activity.getClass().getSimpleName() + "-->onAttachedToWindow ->setDrawDuringWindowsAnimating->invoke");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                handleDispatchDoneAnimating(decorView);
            }
        }
    }

    /**
     * 通过反射调用根视图父节点的handleDispatchDoneAnimating
     *
     * @param decorView
     */
    private void handleDispatchDoneAnimating(View decorView) {
        try {
            ViewParent viewParent = decorView.getRootView().getParent();
            // Looks up a no-argument method declared on the root view's parent class and invokes
            // it; a missing method or a null parent ends up in the catch below.
            Method method = viewParent.getClass().getDeclaredMethod("handleDispatchDoneAnimating");
            method.setAccessible(true);
            method.invoke(viewParent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
