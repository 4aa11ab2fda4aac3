/*
 * Singleton that logs the view hierarchy under a screen point and reports the classes it met to
 * registered listeners. Once openClickIntercept captures the top activity's window, its
 * KeyEventInterceptor feeds touches to a GestureDetector whose single tap calls findOverDrawView;
 * catchScreenCenter does the same for the screen center. A probe clears clazzList, logs every
 * process root view found through reflection, then hit-tests the decor view depth-first,
 * collecting each logged class. A copy of the list then goes to every listener. Views with a drawn
 * background or image log at error level and the rest at info level.
 */
package com.miravex.autohome.overdraw;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.calbedor.advertsdk.common.view.base.KeyEventInterceptor;
import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.ActivityStack;
import com.miravex.autohome.MyApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class OverDrawManager {

    private static OverDrawManager sOverDrawManager;

    /**
     * Filled only by printViewHierarchy: root-view entries come first, then the hit-test path in
     * visit order.
     */
    private List<Class> clazzList = new ArrayList<>();
    /**
     * Duplicates are allowed, removeListener drops one matching entry, and null entries are
     * skipped when notifying.
     */
    private List<TraverseClazzListener> listeners = new ArrayList<>();

    /**
     * Set only by openClickIntercept; until then every probe does nothing.
     */
    private Window currentWindow;
    private boolean isInterceptClick;
    private GestureDetector gestureDetector;
    private KeyEventInterceptor keyEventInterceptor;

    private OverDrawManager(){
        gestureDetector = new GestureDetector(MyApplication.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Raw coordinates are screen-relative, matching getLocationOnScreen in the hit
                // test.
                findOverDrawView(e.getRawX(), e.getRawY());

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        keyEventInterceptor = new KeyEventInterceptor();
        keyEventInterceptor.setTouchEventListener(new KeyEventInterceptor.TouchEventListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Every event goes to the detector so it can recognise a tap from its down and up
                // pair; the listener then returns true.
                gestureDetector.onTouchEvent(ev);
                return true;
            }
        });
    }
    public static OverDrawManager getInstance(){
        if (sOverDrawManager == null) {
            sOverDrawManager = new OverDrawManager();
        }
        return sOverDrawManager;
    }

    /***************************************************************************
     *
     *          查找屏幕中心所在的View布局层级
     *
     * *************************************************************************/
    public void catchScreenCenter(){
        // On a 1080x1920 screen the probe point is (540.0, 960.0).
        int height = ScreenUtils.getScreenHeight(MyApplication.getContext());
        int width = ScreenUtils.getScreenWidth(MyApplication.getContext());

        findOverDrawView(width / 2.0f, height / 2.0f);
    }

    private void findOverDrawView(float x, float y){
        if (currentWindow != null) {
            View rootView = currentWindow.getDecorView();

            // Cleared before and after each probe so results never mix and the list holds no
            // classes between probes.
            clazzList.clear();

            appendRootViews();

            findOverDrawView(rootView, 0, x, y);

            if (listeners.size() > 0) {
                // Listeners get a copy, so the clear that follows does not empty the list they
                // received.
                List<Class> appendList = new ArrayList<>();
                appendList.addAll(clazzList);
                for (TraverseClazzListener l : listeners) {
                    if (l != null) {
                        l.outputClazz(appendList);
                    }
                }
            }

            clazzList.clear();
        }
    }
    private void appendRootViews() {
        try {
            // Reads the mViews list of the framework-internal WindowManagerGlobal, holding every
            // root view of the process; any reflection failure is printed and the hit test still
            // runs.
            Class<?> mWindowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method mWindowManagerMethod = mWindowManagerGlobalClass.getDeclaredMethod("getInstance");
            mWindowManagerMethod.setAccessible(true);
            Object mWindowManagerServices = mWindowManagerMethod.invoke(null);

            Field mViewsField = mWindowManagerGlobalClass.getDeclaredField("mViews");
            mViewsField.setAccessible(true);


            @SuppressWarnings("unchecked")
            List<View> mViews = (List<View>) mViewsField.get(mWindowManagerServices);

            if(null!=mViews){

                for(View contentView:mViews){
                    if(null!=contentView){
                        String contentViewName=contentView.getClass().getName();
                        // Only roots whose class name is exactly this string get the first-child
                        // walk; any other root is logged alone at depth 0.
                        if(contentViewName.equals("com.android.internal.policy.DecorView")){

                            View childView = ((ViewGroup) contentView).getChildAt(0);

                            int deep = 0;
                            // Walks first children from the decor's child, logging each at
                            // increasing depth, and stops at the first child that is not a
                            // ViewGroup, which is not logged; e.g. Linear, then Frame, then a
                            // TextView logs Linear at 0 and Frame at 1.
                            do {
                                if (View.GONE != childView.getVisibility()) {
                                    printViewInfo(deep, childView);
                                } else {
                                    printViewHierarchy(deep, false, childView, ", is GONE!!");
                                }
                                childView = ((ViewGroup) childView).getChildAt(0);
                                deep++;
                            } while (childView instanceof ViewGroup);
                        }else{

                            if (View.GONE != contentView.getVisibility()) {
                                printViewInfo(0, contentView);
                            } else {
                                printViewHierarchy(0, false, contentView, ", is GONE!!");
                            }
                        }

                    }
                }
            }


        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Bounds use strict inequalities, so for a view at (0,0) sized 100x100 a point at x=0 misses
     * and x=50 hits. Every child is checked, so all overlapping siblings under the point are
     * visited.
     */
    private void findOverDrawView(View view, int depth, float x, float y){
        if (view != null) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            int viewX = loc[0], viewY = loc[1];

            int width = view.getWidth();
            int height = view.getHeight();

            if (x > viewX && x < (viewX + width) &&
                    y > viewY && y < (viewY + height)) {
                if (View.GONE != view.getVisibility()) {

                    // 输出View信息
                    printViewInfo(depth, view);

                    depth++;
                    if (view instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) view;
                        int childCount = vg.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childView = vg.getChildAt(i);
                            if (childView != null) {
                                findOverDrawView(childView, depth, x, y);
                            }
                        }
                    }


                } else {

                    // A GONE view under the point is logged and collected but not descended into.
                    printViewHierarchy(depth, false, view, ", is GONE!!");
                }

            }
        }
    }

    /**
     * Marks a view as drawing when it has a non-transparent ColorDrawable, any other background
     * drawable, or, lacking a background, an ImageView drawable; every call collects the class
     * either way.
     */
    private void printViewInfo(int depth, View view){
        Drawable backgroundDrawable = view.getBackground();

        if (null != backgroundDrawable) {

            if (backgroundDrawable instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) backgroundDrawable;

                if (Color.TRANSPARENT != colorDrawable.getColor()) {

                    printViewHierarchy(depth, true, view, "");
                } else {

                    printViewHierarchy(depth, false, view, ", is TRANSPARENT");
                }
            } else {

                printViewHierarchy(depth, true, view, "");
            }
        } else {

            if (view instanceof ImageView) {
                Drawable imgViewDrawable = ((ImageView) view).getDrawable();
                if (null != imgViewDrawable) {
                    printViewHierarchy(depth, true, view, "");
                } else {
                    printViewHierarchy(depth, false, view, "");
                }
            } else {
                printViewHierarchy(depth, false, view, "");
            }
        }
    }

    private void printViewHierarchy(int depth, boolean bg, View view, String appendStr) {
        if (bg) {
            // Error level highlights views that draw something, and info level is used for the
            // rest.
            Log.e("over-draw", getWeightBlank(depth)
                    + view.getClass().getName() + ", id ="
                    + getResourceName(view.getContext(), view.getId())
                    + appendStr);
        } else {

            Log.i("over-draw", getWeightBlank(depth)
                    + view.getClass().getName() + ", id ="
                    + getResourceName(view.getContext(), view.getId())
                    + appendStr);
        }

        // Every logged view is recorded here, including GONE and transparent ones.
        clazzList.add(view.getClass());
    }

    /**
     * Example: weight 2 gives "- - 2->".
     */
    private String getWeightBlank(int weight) {
        StringBuilder blank = new StringBuilder();
        for (int i = 0; i < weight; i++) {
            blank.append("- ");
        }
        blank.append(weight).append("->");
        return blank.toString();
    }

    public String getResourceName(Context ctx, int id) {
        // Returns "-1" both for views without an id and for ids that the view's resources cannot
        // name.
        if (id == View.NO_ID) {
            return "-1";
        }

        try {
            return ctx.getResources().getResourceName(id);
        } catch (Resources.NotFoundException e) {
            return "-1";
        }
    }

    public void addListener(TraverseClazzListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TraverseClazzListener listener) {
        listeners.remove(listener);
    }


    /***************************************************************************
     *
     *          拦截点击事件，以方便查找界面层级
     *
     * *************************************************************************/
    public void openClickIntercept(){
        // The flag is set before the activity check, so if no top activity is found later calls do
        // nothing until closeClickIntercept resets it.
        if(!isInterceptClick) {
            isInterceptClick = true;

//          Activity空判断处理
            Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
            Activity topActivity = AppBarThemeHelper.findTopActivity(currentActivity);
            if (topActivity != null) {

                currentWindow = topActivity.getWindow();

                keyEventInterceptor.startIntercept(currentWindow);
            }
        }
    }

    public void closeClickIntercept(){
        if(isInterceptClick){
            isInterceptClick = false;

            // currentWindow is kept after stopping, so catchScreenCenter still probes the last
            // captured window.
            keyEventInterceptor.stopIntercept(currentWindow);

        }
    }

}
