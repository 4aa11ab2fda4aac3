/*
 * Keeps floating ball views stacked in a column at the right edge of a host layout. Each ball is a
 * FrameLayout tagged with its FloatShowLevel and placed in a full-size container that is found by
 * id and created on the first add. addFloatView and removeFloatView read the current balls back
 * from the container into a level map and change that map. They then clear the container and
 * re-add every ball in level order, computing margins so index 0 sits lowest and each next ball
 * stacks above it. onScreenChanges only recomputes margins, keeping the existing child order.
 */
package com.calbedor.mainlib.business.floatingball;

import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * 本地维护一份浮窗的管理
 */
public class FloatViewPositionManager {
    private static final String FLOATING_BALL_LAYOUT_MANAGEMENT = "Floating_Ball_Layout_Management";
    //现在最大展示个数
    private static  int FLOATING_BALL_SHOW_COUNT = 3;
    /**
     * 浮窗之间的间距
     */
    private static final int TOP_OFFESET = 16;
    /**
     * icon距离右边的距离
     */
    private static final int RIGHT_OFFSET = 20;
    /**
     * 默认的Icon的宽度
     */
    private static final int ICON_DEFULT_W = 60;
    /**
     * 默认的icon的高度
     */
    private static final int ICON_DEFULT_H = 60;

    /**
     * icon和关闭icon的paddingTop
     */
    private static final int CLOSE_ICON_AND_PADDING_W = 10;


    /**
     * Level a ball belongs to. Stacking order in calculateFloatViewPosition comes from a TreeSet,
     * which sorts by enum declaration order (FIRST, SECOND, THREE) and not by the level number, so
     * setLevel does not change stacking. The setters change the shared constants, so any change is
     * seen by every user of the enum.
     */
    public enum FloatShowLevel {

        /**
         * 一级浮窗
         */
        FIRST_FLOAT_LEVEL(1, "一级悬浮窗"),
        /**
         * 二级浮窗
         */
        SECOND_FLOAT_LEVEL(2, "二级悬浮窗"),
        /**
         * 三级浮窗
         */
        THREE_FLOAT_LEVEL(3, "三级悬浮窗");

        private int level;
        private String desc;

        FloatShowLevel(int level, String desc) {
            this.level = level;
            this.desc = desc;
        }

        public int getLevel() {
            return level;
        }

        public String getDesc() {
            return desc;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Override
        public String toString() {
            return "FloatShowLevel{" +
                    "level=" + level +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * 计算浮窗的位置
     *
     * @param floatingBallView    待添加的浮窗
     * @param floatShowLevel      浮窗属于几级
     * @param floatingBallLayouot 当前放置浮窗的layout
     * @return 返回是否添加成功
     */
    public static boolean addFloatView(FrameLayout floatingBallView, FloatShowLevel floatShowLevel, FrameLayout floatingBallLayouot) {
        // Any null argument is refused before the container is touched, so false can mean bad
        // input as well as an occupied level.
        if (floatingBallLayouot == null || floatingBallView == null || floatShowLevel == null) {
            return false;
        }
        // Rebuilds the level map from the container's current children. If the container does not
        // exist yet, this call creates and attaches it and returns an empty map, and
        // calculateFloatViewPosition later relies on finding that container.
        HashMap<FloatShowLevel, ArrayList<FrameLayout>>  findFloatView = getFindFloatView(floatingBallLayouot);
        LogUtil.d("floatball-float","floatViewMap size = "+findFloatView.size());
        // Each level holds at most one ball: a second view for an occupied level is rejected and
        // nothing is moved.
        if (findFloatView.containsKey(floatShowLevel)) {
            if (findFloatView.get(floatShowLevel).size() >= 1) {
                return false;
            }
        }
        addFloatViewInMap(findFloatView, floatingBallView, floatShowLevel);
        LogUtil.d("floatball-float","addFloatViewInMap floatViewMap size = "+findFloatView.size());
        // Clears the container and re-adds every ball, the new one included, in level order with
        // fresh margins.
        calculateFloatViewPosition(findFloatView, floatingBallLayouot);
        return true;
    }

    /**
     * 获取存在的浮窗
     */
    public static ArrayList<FrameLayout> getFloatingBallList(FrameLayout floatingBallLayouot) {
        // Returns null, not an empty list, when there is no host or no container yet; an existing
        // but empty container gives an empty list. Every child is cast to FrameLayout, so any
        // other view type in the container throws ClassCastException.
        if (floatingBallLayouot == null) {
            return null;
        }
        FrameLayout layout_management = floatingBallLayouot.findViewById(R.id.floating_ball_layout_management);
        if (layout_management == null) {
            return null;
        }
        int childCount = layout_management.getChildCount();
        ArrayList<FrameLayout> frameLayouts = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; i++) {
            FrameLayout childAt = (FrameLayout) layout_management.getChildAt(i);
            frameLayouts.add(childAt);
        }
        return frameLayouts;
    }

    /**
     * Zero both when the container is missing and when it has no children.
     */
    public static int floatingBallCount(FrameLayout floatingBallLayouot){
        ArrayList<FrameLayout> floatingBallList = getFloatingBallList(floatingBallLayouot);
        return floatingBallList == null ?0 :floatingBallList.size();
    }

    /**
     * Groups the container's children by their FloatShowLevel tag and creates the container as a
     * side effect when it is absent. Children with no tag or a tag of another type stay out of the
     * map, so calculateFloatViewPosition, which clears the container, drops them from the layout.
     */
    private static HashMap<FloatShowLevel, ArrayList<FrameLayout>> getFindFloatView(FrameLayout floatingBallLayouot) {
        ArrayList<FrameLayout> floatingBallList = getFloatingBallList(floatingBallLayouot);
        HashMap<FloatShowLevel, ArrayList<FrameLayout>> copyFloatViewMap = new HashMap<>();
        LogUtil.d("floatball-float",floatingBallList == null ?"目前没有悬浮窗" :"已经存在悬浮窗，数量："+floatingBallList.size());
        if (floatingBallList == null) {
            // First use on this host: adds a MATCH_PARENT container under the shared id so later
            // findViewById lookups find it, then returns an empty map because there are no balls
            // yet.
            FrameLayout layout_test = new FrameLayout(floatingBallLayouot.getContext());
            layout_test.setId(R.id.floating_ball_layout_management);
            layout_test.setTag(FLOATING_BALL_LAYOUT_MANAGEMENT);
            FrameLayout.LayoutParams params_test = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layout_test.setLayoutParams(params_test);
            floatingBallLayouot.addView(layout_test);
            return copyFloatViewMap;
        }
        for (FrameLayout frameLayout : floatingBallList) {
            if (frameLayout == null) {
                continue;
            }
            Object tag = frameLayout.getTag();
            if (tag == null) {
                //主要是保护下 FloatShowLevel 关联
                continue;
            }
            if (tag instanceof FloatShowLevel) {
                FloatShowLevel tagLev = (FloatShowLevel) tag;
                if (tagLev == null) {
                    frameLayout.setTag(FloatShowLevel.FIRST_FLOAT_LEVEL);
                    tagLev = FloatShowLevel.FIRST_FLOAT_LEVEL;
                }
                // Lists are created lazily per level; the put runs for every child but stores the
                // same list after the first one.
                ArrayList<FrameLayout> idStrings = copyFloatViewMap.get(tagLev);
                if (idStrings == null) {
                    idStrings = new ArrayList<>();
                }
                idStrings.add(frameLayout);
                copyFloatViewMap.put(tagLev, idStrings);
            }
        }
        return copyFloatViewMap;
    }

    /**
     * Tags the view with its level before storing it; later rebuilds and removeFloatView use that
     * tag to recognize the view. A null floatingBallView is not checked here, because addFloatView
     * filters it out.
     */
    private static void addFloatViewInMap(HashMap<FloatShowLevel, ArrayList<FrameLayout>> floatViewMap, FrameLayout floatingBallView, FloatShowLevel floatShowLevel) {
        if (floatViewMap == null || floatShowLevel == null) {
            return;
        }


        ArrayList<FrameLayout> idStrings = floatViewMap.get(floatShowLevel);
        if (idStrings == null) {
            idStrings = new ArrayList<>();
        }
        floatingBallView.setTag(floatShowLevel);
        idStrings.add(floatingBallView);
        floatViewMap.put(floatShowLevel, idStrings);
    }

    /**
     * 按浮窗级别从低到高重新添加浮窗，并计算每个浮窗的定位
     */
    private static void calculateFloatViewPosition(HashMap<FloatShowLevel, ArrayList<FrameLayout>> floatViewMap, FrameLayout floatingBallLayouot) {
        if (floatViewMap == null || floatViewMap.isEmpty()) {
            return;
        }
        // A TreeSet over enum keys sorts them by declaration order, so FIRST_FLOAT_LEVEL gets
        // index 0 (lowest on screen), then SECOND, then THREE.
        Set<FloatShowLevel> keySet = new TreeSet<>(floatViewMap.keySet());
        Iterator<FloatShowLevel> floatShowLevelIterator = keySet.iterator();
        //暂时先放置浮窗管理的Layout在此，方便管理
        FrameLayout layout_management = floatingBallLayouot.findViewById(R.id.floating_ball_layout_management);

        if (layout_management == null) {
            //从理论上 不应该会是null 因为如果是添加会调用一次主动添加，如果是remove里上一步其实也已经作了判断
            return;
        }
        // All views are removed before re-adding so indexes restart at 0 in level order. The map
        // still holds every ball, so none is lost. With only FIRST and THREE present, FIRST gets
        // index 0 and THREE gets index 1, leaving no gap for SECOND.
        layout_management.removeAllViews();
        int indexPositon = 0;
        while (floatShowLevelIterator.hasNext()) {
            FloatShowLevel key = floatShowLevelIterator.next();
            LogUtil.d("floatball-float","悬浮级别："+key.toString());
            ArrayList<FrameLayout> frameLayouts = floatViewMap.get(key);
            for(FrameLayout frameLayout:frameLayouts){
                // Margins use the same running index as the child position, so child order and
                // vertical order match; onScreenChanges relies on this.
                setFloatLayoutParams(frameLayout,indexPositon);
                layout_management.addView(frameLayout,indexPositon);
                LogUtil.d("floatball-float","悬浮级别："+key.toString()+",添加成功");
                indexPositon ++;
            }
        }
    }

    /**
     * 给浮窗size
     */
    private static  void setFloatLayoutParams(FrameLayout frameLayout, int childViewPositon){
        // Existing params are reused and changed in place. Only a view without params gets the
        // default box, 60dp wide and 70dp tall (icon plus close-icon padding). The cast requires
        // the params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)frameLayout.getLayoutParams();
        if(frameLayoutParams == null){
            frameLayoutParams = new FrameLayout.LayoutParams(dpToPx(ICON_DEFULT_W),dpToPx(ICON_DEFULT_W+CLOSE_ICON_AND_PADDING_W));
            frameLayout.setLayoutParams(frameLayoutParams);
        }
        //先写死 后面有坐标最好改了
        frameLayoutParams.leftMargin = ScreenUtils.getScreenWidth(frameLayout.getContext())-frameLayoutParams.width- dpToPx(RIGHT_OFFSET);
        //因为每一个相对于底部
        int screenHeight = ScreenUtils.getScreenHeight(frameLayout.getContext());
        // Each slot is the ball height plus 16dp spacing, counted up from a 63dp band at the
        // bottom. Example at density 2 with default params: height is 140px and a slot is 172px,
        // so on a 1920px screen index 0 gets topMargin 1920 - 126 - 172 = 1622 and index 1 gets
        // 1450. On a 1080px wide screen, leftMargin is 1080 - 120 - 40 = 920.
        int top = screenHeight - dpToPx(63) - (frameLayoutParams.height+dpToPx(TOP_OFFESET))*(childViewPositon+1);
        frameLayoutParams.topMargin = top;
    }

    /**
     *
     计算dp视图大小

     */
    private static int dpToPx(int dpValue) {
        // Uses the application context's density and adds 0.5 before truncating, which rounds to
        // the nearest pixel: 63dp at density 1.5 gives 94.5 + 0.5 = 95.
        float scale = AHBaseApplication.getContext()
                .getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    /**
     * 移除浮窗的关联，同时重新计算position
     */
    public static boolean removeFloatView(FrameLayout floatingBallView, FloatShowLevel floatShowLevel, FrameLayout floatingBallLayouot) {

        if (floatingBallLayouot == null || floatingBallView == null || floatShowLevel == null) {
            return false;
        }
        FrameLayout layout_management = floatingBallLayouot.findViewById(R.id.floating_ball_layout_management);
        // A missing container gives false, and removal never creates one.
        if (layout_management == null) {
            return false;
        }
        int childCount = layout_management.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = layout_management.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            Object tag = childAt.getTag();
            if (tag == null) {
                continue;
            }
            if (tag instanceof FloatShowLevel) {
                // The view must be the same instance and its tag the same level constant. A
                // matching view stored under another level stays in place, and the method returns
                // false.
                if (childAt == floatingBallView) {
                    if (childAt.getTag() == floatShowLevel) {
                        layout_management.removeView(childAt);
                        //无弹窗啦，直接移除这一层，会重新添加
                        if (layout_management.getChildCount() == 0) {
                            floatingBallLayouot.removeView(layout_management);
                        } else {
                            // The remaining balls are read back and laid out again so they close
                            // the gap; for example, removing index 0 moves the old index 1 down
                            // into the bottom slot.
                            HashMap<FloatShowLevel, ArrayList<FrameLayout>> findFloatView = getFindFloatView(floatingBallLayouot);
                            calculateFloatViewPosition(findFloatView, floatingBallLayouot);
                        }
                        // Returns right after the first removal, so the loop bound taken before
                        // removal is never checked against the shrunken child list.
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * 横竖屏切换监听
     */
    public static void onScreenChanges(FrameLayout floatingBallLayouot){
        if(floatingBallLayouot == null){
            return;
        }
            FrameLayout layout_management = floatingBallLayouot.findViewById(R.id.floating_ball_layout_management);
        if(layout_management == null){
            return;
        }
        // Margins are recomputed in the current child order without sorting by level again, so
        // this relies on calculateFloatViewPosition having added the balls in level order. Screen
        // size is read again for each child, so a rotation's new width and height apply. Every
        // child is cast to FrameLayout.
        int childCount = layout_management.getChildCount();
        for(int i = 0;i<childCount;i++){
            View childAt = layout_management.getChildAt(i);
            setFloatLayoutParams((FrameLayout)childAt,i);
        }
    }
}
