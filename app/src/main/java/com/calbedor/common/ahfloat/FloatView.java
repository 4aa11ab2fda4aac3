/*
 * Shows a floating overlay window that holds one child view and lets the user drag it across the
 * screen or tap it. The constructors build window parameters anchored at the given top-left
 * coordinates, and addToWindow and removeFromWindow attach or detach the view through the
 * WindowManager. While touch is allowed, every touch goes to onTouchEvent. That method moves the
 * window with the finger and, on release, either reports a tap to the listener or treats the
 * gesture as a drag and saves the final spot in mLastX and mLastY. After a tap, the saved spot is
 * applied again the next time the view is attached.
 */
package com.calbedor.common.ahfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calbedor.common.ahfloat.utils.LogUtils;

public class FloatView extends LinearLayout {

    private static final String TAG = "FloatView";

    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    /**
     * The gesture's start point in window coordinates: the raw touch point minus half the measured
     * size, so the view would sit centred under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    private IFloatViewClick listener;
    private boolean isAllowTouch = true;
    private long mStartTouchTime;
    /**
     * The resting window position. It starts from the constructor coordinates and is updated after
     * each drag.
     */
    float mLastX;
    float mLastY;
    /**
     * Set by a tap and cleared by restorePostion, so the saved position is applied only once per
     * tap.
     */
    boolean isClicked;

    public FloatView(Context context, int x, int y, int layoutres) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(layoutres, null);
        init(view, x, y);
    }

    public FloatView(Context context, int x, int y, View childView) {
        super(context);
        init(childView, x, y);
    }

    private void init(View childView, int x, int y) {
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // WindowManager.LayoutParams 是窗体参数，主要用来设置层级，背景，窗体状态，等等。
        // TYPE_PHONE代表这个窗体的层级
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        // From API 26 onward, app overlays must use TYPE_APPLICATION_OVERLAY. TYPE_PHONE is kept
        // only for older levels.
        if(Build.VERSION.SDK_INT >= 26) {

            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        }
        // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner, which is
        // what the raw-coordinate maths in onTouchEvent assumes.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 这个属性决定窗体的背景颜色
        wmParams.format = PixelFormat.TRANSLUCENT;

        // The overlay never takes input focus, so keys and the keyboard stay with the window
        // underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 窗体大小默认用WRAP_CONTENT的方式。
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 窗体位置
        wmParams.x = x;
        wmParams.y = y;
        // 添加悬浮窗体的容器
        if(childView != null) {
            addView(childView);
        }
        mLastX = x;
        mLastY = y;
    }

    public void updateFloatViewPosition(int x, int y) {
        wmParams.x = x;
        wmParams.y = y;
        wm.updateViewLayout(this, wmParams);
    }

    public void setFloatViewClickListener(IFloatViewClick listener) {
        this.listener = listener;
    }

    /**
     * Returns false if there is no WindowManager or addView throws. On API 19+ it also returns
     * false if the view already has a parent, but below 19 an already attached view still counts
     * as success.
     */
    public boolean addToWindow() {
        boolean addSuccess = true;
        if(wm != null) {
            if(Build.VERSION.SDK_INT >= 19){
                if(getParent() == null) {
                    try{
                        wm.addView(this, wmParams);
                    }catch(Exception e){
                        addSuccess = false;
                    }
                } else {
                    addSuccess = false;
                }
            }else{

                try{
                    if(getParent() == null) {
                        wm.addView(this, wmParams);
                    }
                }catch(Exception e){
                    addSuccess = false;
                }
            }
        }else{
            addSuccess = false;
        }
        return addSuccess;
    }

    public void setIsAllowTouch(boolean allow){
        isAllowTouch = allow;
    }
    
    /**
     * On API 19+, removing a view without a parent returns false, and exceptions from
     * removeViewImmediate are not caught there.
     */
    public boolean removeFromWindow() {
        boolean removeSuccess = true;
        if(wm != null) {
            if(Build.VERSION.SDK_INT >= 19){
                if(getParent() != null) {
                    wm.removeViewImmediate(this);
                }else{
                    removeSuccess = false;
                }
            }else{

                try{
                    if(getParent() != null) {
                        wm.removeViewImmediate(this);
                    }
                }catch(Exception e){
                    removeSuccess = false;
                }
            }
        }else{
            removeSuccess = false;
        }

        return removeSuccess;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When true, child views never receive touches, because all events are routed to
        // onTouchEvent. Passing false to setIsAllowTouch lets them through.
        return isAllowTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handleEvent = true;
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Example: a raw touch at (300,500) on a 100x60 view gives a start of (250,470).
            mTouchStartX = (int) event.getRawX() - getMeasuredWidth() / 2;
            mTouchStartY = (int) event.getRawY() - getMeasuredHeight() / 2;
            mStartTouchTime = System.currentTimeMillis();
            break;
        case MotionEvent.ACTION_MOVE:
            // getx()是获取相对与我们自定义控件的x，y坐标
            // getRawX,以及getRawY是获取绝对坐标
            // 一下RawX, RawY都是相对原始坐标系的值
            wmParams.x = (int) event.getRawX() - getMeasuredWidth() / 2;
            wmParams.y = (int) event.getRawY() - getMeasuredHeight() / 2;
            // The window moves only once either axis is more than 20 px from the start, so jitter
            // during a tap does not shift it. From (250,470), a raw move to (310,500) gives x 260,
            // which is only 10 px off, so the window does not move.
            if(Math.abs(wmParams.y - mTouchStartY) > getTapSlop() || Math.abs(wmParams.x - mTouchStartX) > getTapSlop()) {
                wm.updateViewLayout(this, wmParams);
            }
            if (listener != null) {
                // rawX minus getX is the view's left edge on screen, and the same holds for y.
                listener.onFloatViewMove(this, event.getRawX() - event.getX(), event.getRawY() - event.getY());
            }
            break;
        case MotionEvent.ACTION_UP:
            long tapTime = System.currentTimeMillis() - mStartTouchTime;
            y = (int) event.getRawY() - getMeasuredHeight() / 2;
            x = (int) event.getRawX() - getMeasuredWidth() / 2;
            // The gesture counts as a tap when both offsets stay within 20 px of the start.
            if(!(Math.abs(y - mTouchStartY) > getTapSlop() || Math.abs(x - mTouchStartX) > getTapSlop())) {
                // 点击效果
                if(listener != null) {
                    listener.onFloatViewClick(event.getRawX() - event.getX(), event.getRawY() - event.getY());
                    restorePosition(event);
                }
            } else {
                // For a drag, the window is set to the last computed position and the view's
                // screen top-left becomes the new resting point.
                wm.updateViewLayout(this, wmParams);
                saveLastXY(event);
            }
            break;
        default:
            handleEvent = false;
            break;
        }
        return handleEvent;
    }

    /**
     * A fixed 20 px threshold that does not depend on screen density.
     */
    private int getTapSlop() {
        return 20;
    }

    private int getTapTimeout() {
        ViewConfiguration config = ViewConfiguration.get(getContext());
        return ViewConfiguration.getTapTimeout();
    }

    private void restorePosition(MotionEvent event) {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if(FloatView.this.isAttachedToWindowCompat()) {
                }
            }
        }, 50);
        isClicked = true;
    }
    
    /**
     * Runs only after a tap. It moves the window back to mLastX and mLastY.
     */
    private void restorePostion(){
        if(isClicked){
            LogUtils.d(TAG, "restorePosition, mLastX:"+mLastX+"; mLastY:"+mLastY);
            updateFloatViewPosition((int) (mLastX), (int) (mLastY));
            isClicked = false;
        }
    }

    private void saveLastXY(MotionEvent event) {
        // 原始坐标系
        mLastX = event.getRawX() - event.getX();
        mLastY = event.getRawY() - event.getY();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }
    @Override
    protected void onAttachedToWindow() {
        LogUtils.d(TAG, "onAttachedToWindow");
        // The saved position is applied before the superclass attach handling runs.
        restorePostion();
        super.onAttachedToWindow();
    }
    
    private boolean isAttachedToWindowCompat(){
        return true;
    }

    /**
     * Both callbacks receive the view's top-left corner in screen coordinates.
     */
    public interface IFloatViewClick {

        void onFloatViewClick(float x, float y);

        void onFloatViewMove(View view, float x, float y);
    }
}
