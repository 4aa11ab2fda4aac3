/*
 * Turns raw touch events on the floating ball into a drag gesture with a drop zone around the
 * bottom-right corner of the screen. On ACTION_DOWN it picks a touch slop, on ACTION_MOVE it shows
 * its own bottom window and toggles its state as the finger crosses the circle's edge, vibrating
 * on each entry. Releasing inside the circle with a listener set adds data and initializes
 * AHFloatBallControl. init must run before onTouch, because it creates the bottom window,
 * vibrator, click throttle and circle centre that onTouch uses. isMoving and isInCancelScope are
 * carried from one event to the next.
 */
package com.calbedor.uikit.floating;

import android.content.Context;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.uikit.floating.iface.CustomCreateFloatingView;
import com.calbedor.uikit.floating.iface.FloatingBallDataListener;
import com.calbedor.uikit.floating.iface.OnFloatingTouchEvent;
import com.calbedor.uikit.floating.manager.BottomFloatWindowManager;
import com.calbedor.uikit.floating.view.BaseBottomFloatView;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * 移动触摸吸附控制器
 */

public class AHMoveTouchAttachController implements OnFloatingTouchEvent {


    /**
     * Raw screen coordinates of the latest event. Only these go into the circle test.
     */
    private int lastX;
    private int lastY;
    /**
     * View-local coordinates from getX/getY at ACTION_DOWN, compared with the local coordinates of
     * later move events.
     */
    private int touchStartX;
    private int touchStartY;
    /**
     * Slop in pixels that must be exceeded before a drag starts: 10 when the press lands inside
     * the circle, otherwise 3.
     */
    private int TOUCHSLOP = 3;

    private ClickUtil clickUtil;


    //吸附区域中心，取屏幕宽高（屏幕右下角）
    private int x0;
    private int y0;
    private BottomFloatWindowManager bottomFloatWindowManager;
    private CustomCreateFloatingView mCustomCreateFloatingView;
    private FloatingBallDataListener mFloatingBallDataListener;
    private Context mContext;
    private static volatile AHMoveTouchAttachController instance;
    /**
     * Once set, this stays true until the next ACTION_DOWN, so after the slop is passed small
     * moves still count.
     */
    private boolean isMoving = false;
    /**
     * Outlives a gesture that ends inside the circle. The next ACTION_DOWN clears it and resets
     * the bottom view state.
     */
    private boolean isInCancelScope = false;
    /**
     * Compared directly with the squared distance in isInCircle, so it acts as the square of the
     * radius.
     */
    private int bottomArea;
    private Vibrator vibrator;

    private AHMoveTouchAttachController() {
        //Singleton
    }

    public static AHMoveTouchAttachController instance() {
        if (instance == null) {
            synchronized (AHMoveTouchAttachController.class) {
                if (instance == null) {
                    instance = new AHMoveTouchAttachController();
                }
            }
        }
        return instance;
    }

    /**
     * The fresh instance that instance() creates next has no bottom manager, so onTouch logs and
     * returns false until init runs again.
     */
    public void release() {
        bottomFloatWindowManager = null;
        mContext = null;
        instance = null;
    }

    /**
     * Each call creates and adds a new bottom window owned by this class, separate from the one in
     * AHFloatBallControl, and sets it to attach mode.
     */
    private synchronized void initWindowData(@NonNull Context context, CustomCreateFloatingView customCreateFloatingView) {
        mCustomCreateFloatingView = customCreateFloatingView;
        mContext = context;

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        bottomFloatWindowManager = new BottomFloatWindowManager();
        bottomFloatWindowManager.createFloatWindow(context,customCreateFloatingView);
        bottomFloatWindowManager.addView();

        BaseBottomFloatView mb = (BaseBottomFloatView) bottomFloatWindowManager.getFloatView();
        mb.setIsAttach(true);
        bottomArea = bottomFloatWindowManager.getArea();
        // The circle centre is the bottom-right corner, for example (1080, 1920) on a 1080x1920
        // screen.
        x0 = ScreenUtils.getScreenWidth(context);
        y0 = ScreenUtils.getScreenHeight(context);
        clickUtil = new ClickUtil();
    }

    /**
     * 初始化MoveTouchAttachController
     *
     * @param context 一般为Activity
     */
    public static void init(Context context, CustomCreateFloatingView customCreateFloatingView) {
        instance().initWindowData(context, customCreateFloatingView);
    }

    public void setFloatingBallDataListener(FloatingBallDataListener mFloatingBallDataListener) {
        this.mFloatingBallDataListener = mFloatingBallDataListener;
    }


    /**
     * Returns false for move events and when not initialized, and true for every other action.
     */
    @Override
    public boolean onTouch(MotionEvent ev) {
        if (bottomFloatWindowManager == null) {
            Log.e(AHMoveTouchAttachController.class.getSimpleName(), "请调用MoveTouchAttachController.init(...)初始化MoveTouchAttachController");
            return false;
        }
        //切换为吸附模式
        AHFloatBallControl.instance().setBottomFloatViewMode(true);
        int action = ev.getAction();
        lastX = (int) ev.getRawX();
        lastY = (int) ev.getRawY();
        switch (action) {
            //点击事件，区域判断，吸附判定的控制点
            case MotionEvent.ACTION_DOWN:
                // A new press always starts as a possible tap.
                isMoving = false;
                if (isInCancelScope) {
                    isInCancelScope = false;
                    bottomFloatWindowManager.changeBottomViewState(false);
                }
                if (isInCircle(lastX, lastY)) {
                    //落入中心区域提高摩擦力
                    TOUCHSLOP = 10;
                } else {
                    TOUCHSLOP = 3;
                }
                touchStartX = (int) ev.getX();
                touchStartY = (int) ev.getY();
                break;
            //移动事件
            case MotionEvent.ACTION_MOVE:
                int moveStartX = (int) ev.getX();
                int moveStartY = (int) ev.getY();
                LogUtil.d("floatdebug-move", "moveStartX = " + moveStartX + " , moveStartY = " + moveStartY);
                //判断是否为移动
                if (isMoving || Math.abs(touchStartX - moveStartX) > TOUCHSLOP || Math.abs(touchStartY - moveStartY) > TOUCHSLOP) {
                    isMoving = true;

                    int x = (int) ev.getRawX();
                    int y = (int) ev.getRawY();
                    bottomFloatWindowManager.show(View.VISIBLE);
                    boolean b = isInCircle(x, y);
                    //由允许位置进入取消范围
                    if (!isInCancelScope && b) {
                        isInCancelScope = true;
                        vibrator.vibrate(50);
                        bottomFloatWindowManager.changeBottomViewState(true);
                    } else if (isInCancelScope && !b) {
                        //由取消范围进入允许位置
                        isInCancelScope = false;
                        bottomFloatWindowManager.changeBottomViewState(false);
                    }
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The bottom window is hidden on both up and cancel, before the double-click check
                // can return early.
                bottomFloatWindowManager.hide();
                //限制快速双击事件 400毫秒
                if (clickUtil.isFastDoubleClick(400)) {
                    return true;
                }

                // Dropping inside the circle adds data and builds the floating ball, but only when
                // a listener is set. Without one, the drop has no effect.
                if (isInCancelScope) {
                    LogUtil.d("floatdebug", "isInCancelScope = " + isInCancelScope);
                    if (mFloatingBallDataListener != null) {
                        mFloatingBallDataListener.addData();
                        AHFloatBallControl.init(mContext, mCustomCreateFloatingView);
                    }
                }
                break;
        }
        return true;
    }


    //这里用移动相对于centerX， CenterY的距离判断（x-xo）^2 + (y-y0)^2 < r^2 即可
    private boolean isInCircle(float x, float y) {
        int x0 = this.x0;
        int y0 = this.y0;
        // Example: centre (1080, 1920) and bottomArea 40000. A touch at (1000, 1850) gives 80² +
        // 70² = 11300, which is below 40000, so it is inside.
        float xx = (x - x0);
        float yy = (y - y0);
        LogUtil.d("floatdebug-move", "x = " + x + " ,x0 = " + x0 + " ,y = " + y + " ,y0 = " + y0 + " >>= " + (xx * xx + yy * yy));
        LogUtil.d("floatdebug-move", "bottomRadius*2 = " + this.bottomArea);
        //距离中心的距离 和  半径的平方（因为xx的本质是距离）
        return (xx * xx + yy * yy) < (this.bottomArea);
    }
}
