/*
 * Abstract draggable overlay that moves itself by rewriting the WindowManager.LayoutParams passed
 * to setParams, and on release either reports a click or animates horizontally to the nearer
 * screen edge. While dragging it shows the bottom window and uses the subclass hit test
 * isInAreaMeasuer to toggle a cancel state with a short vibration, and releasing in that state
 * calls destroy. Move, position and remove events are broadcast as intents limited to the app's
 * own package. setParams must run before any touch, size or configuration change, because wmParams
 * is used without a null check.
 */
package com.calbedor.uikit.floating.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.calbedor.uikit.floating.AHFloatBallControl;
import com.calbedor.uikit.floating.iface.OnFloatClickListener;
import com.calbedor.uikit.floating.manager.BottomFloatWindowManager;
import com.calbedor.uikit.floating.manager.DynamicFloatWindowManager;
import com.calbedor.uikit.floating.manager.TransparentFloatManager;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

public abstract class BaseFloatLayout extends FrameLayout {

    /**
     * Actions sent by notifyChange; the intents are package-scoped, so only receivers in this app
     * get them.
     */
    public static final String ACTION_MOVE_EVENT = "com.calbedor.floatball.move";
    public static final String ACTION_REMOVE_EVENT = "com.calbedor.floatball.remove";
    public static final String ACTION_POSITION_EVENT = "com.calbedor.floatball.position";

    public WindowManager windowManager;
    public WindowManager.LayoutParams wmParams;
    public ValueAnimator animator;
    public Context context;

    /**
     * Cached at construction and re-read in onConfigurationChanged.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Raw screen coordinates of the latest touch event, also put into the broadcast extras.
     */
    public int lastX;
    public int lastY;
    /**
     * Finger offset inside the view at ACTION_DOWN; subtracting it from the raw point keeps the
     * grabbed spot under the finger while dragging.
     */
    public int touchStartX;
    public int touchStartY;
    public int statusBarHeight;
    public int ballWidth;
    /**
     * Bottom-right screen corner, used by the subclass as the centre of the cancel circle.
     */
    public int x0;
    public int y0;

    public DynamicFloatWindowManager dynamicWindowManager;
    public BottomFloatWindowManager bottomFloatWindowManager;
    public TransparentFloatManager transparentFloatManager;

    public Vibrator vibrator;
    public boolean isExtended = false;
    public OnFloatClickListener mOnFloatClickListener;

    public ClickUtil clickUtil;

    public boolean isExtendedMoveEnable = false;
    public boolean isInCancelScope = false;
    public TimeInterpolator interpolator;

    /**
     * Pixel gap left between the ball and the screen edge after a snap.
     */
    public static final int MARGIN = 10;

    /**
     * Distance in pixels a move must exceed before it counts as a drag; ACTION_DOWN sets it to 10
     * inside the cancel area and 3 elsewhere.
     */
    public int TOUCHSLOP = 3;

    /**
     * A press shorter than this many milliseconds, with no drag, counts as a click.
     */
    private final long MIN_CLICK_INTERVAL = 300;
    public long endTime;
    public long startTime;
    public boolean isMoving = false;
    /**
     * Extra width subtracted when snapping to the right edge; the subclass sets it when the badge
     * makes the view wider than the ball.
     */
    public int gap = 0;
    /**
     * Once true, snap animation updates no longer write to the window.
     */
    public boolean isRemoved = false;

    public BaseFloatLayout(@NonNull Context context) {
        this(context, null);
    }

    public BaseFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        initParams(context);
    }

    public abstract void initUI(Context context);

    public abstract int getFloatContainerWidth();

    public abstract void refreshView(String iconUrl, String badge, String title);
    
    public abstract void setBadge(String badge);

    public abstract void setIcon(String iconUrl);

    public abstract void setIcon(@DrawableRes int iconRes);

    public abstract void setTitle(String title);

    public abstract void hideTransparentFloatView();

    public abstract void destroy();

    public abstract boolean isInAreaMeasuer();

    private void initParams(Context context) {
        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        statusBarHeight = ScreenUtils.getStatusBarHeight(context);

        clickUtil = new ClickUtil();
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // Same 52 dp as FloatLayout's container width; used for right-edge and bottom limits.
        ballWidth = ScreenUtils.dpToPxInt(context, 52);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        x0 = screenWidth;
        y0 = ScreenUtils.getScreenHeight(context);
    }

    public void setParams(WindowManager.LayoutParams wmParams) {
        this.wmParams = wmParams;
    }

    public void setIsExtendedMoveEnable(boolean isExtendedMoveEnable) {
        this.isExtendedMoveEnable = isExtendedMoveEnable;
    }

    /**
     * Threshold is half the screen minus the container width. Example: screenWidth 1080, container
     * 156 px, gap 0 gives a threshold of 384, so x 300 snaps to 10 and x 500 snaps to 1080 - 10 -
     * 156 = 914.
     */
    public void suctionSideAmin() {
        int currrentX = wmParams.x;
        int start = currrentX;
        int end = 0;
        if (currrentX < (screenWidth / 2 - getFloatContainerWidth())) {
            end = MARGIN;
        } else {
            end = screenWidth - MARGIN - getFloatContainerWidth() - gap;
        }

        // 限制 y 在屏幕范围内
        int current_y = screenHeight - ballWidth - statusBarHeight;
        // Clamps y between 1 and the lowest spot that keeps the ball above the bottom; the clamped
        // value reaches the window only through the animation's update callback.
        if (wmParams.y < 0) {
            wmParams.y = 1;
        } else if (wmParams.y >= current_y) {
            wmParams.y = current_y;
        }

        // Stops any running snap first so two animators never write wmParams.x at once.
        cancelSnap();
        // With no target object, this animator only produces ints from start to end for the update
        // listener below.
        animator = ObjectAnimator.ofInt(new int[]{start, end});
        final int last_x = end;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                // After destroy, a view taken off the window is no longer laid out.
                if (isRemoved) {
                    return;
                }

                wmParams.x = (Integer) animator.getAnimatedValue();
                windowManager.updateViewLayout(BaseFloatLayout.this, wmParams);
            }
        });
        if (interpolator == null) {
            interpolator = new DecelerateInterpolator();
        }
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {

                // Only a resting position outside the cancel area is reported; status bar height
                // is added back to y to match the raw screen coordinates.
                if (!isInCancelScope) {
                    int y = wmParams.y + touchStartY - statusBarHeight;
                    LogUtil.e("FloatLayout onPosition (" + last_x + "," + y + ")");
                    AHFloatBallControl.instance().updatePosition(last_x, wmParams.y + statusBarHeight);
                    notifyChange(ACTION_POSITION_EVENT);
                }
                // Releases the finished animator's listeners and clears the field, so cancelSnap
                // finds nothing left to stop.
                if (BaseFloatLayout.this.animator == null) {
                    return;
                }

                BaseFloatLayout.this.animator.removeAllUpdateListeners();
                BaseFloatLayout.this.animator.removeAllListeners();
                BaseFloatLayout.this.animator = null;
            }
        });

        animator.setDuration(200).start();

    }

    private void cancelSnap() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    public void setFloatClickListener(OnFloatClickListener OnFloatClickListener) {
        mOnFloatClickListener = OnFloatClickListener;
    }

    public void onClickFloatLayout() {
        if (mOnFloatClickListener != null) {
            mOnFloatClickListener.onFloatClick();
        }
    }

    public boolean isExtended() {
        return isExtended;
    }

    public abstract void extendedFloat(boolean isOpen);

    public void setBottomWindowManager(BottomFloatWindowManager bottomWindowManager) {
        this.bottomFloatWindowManager = bottomWindowManager;
    }

    public void setDynamicWindowManager(DynamicFloatWindowManager dynamicWindowManager) {
        this.dynamicWindowManager = dynamicWindowManager;
    }

    public void setTransparentFloatManager(TransparentFloatManager transparentFloatManager) {
        this.transparentFloatManager = transparentFloatManager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are stored for every action before the switch, so any broadcast sent
        // below carries the current point.
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d("----------->ACTION_DOWN");

                if (bottomFloatWindowManager != null) {
                    // Each press puts the bottom view back into its detached look.
                    BaseBottomFloatView view = (BaseBottomFloatView) bottomFloatWindowManager.getFloatView();
                    if (view != null) {
                        view.setIsAttach(false);
                    }
                }

                isMoving = false;
                startTime = System.currentTimeMillis();
                if (isInAreaMeasuer()) {
                    TOUCHSLOP = 10;
                } else {
                    TOUCHSLOP = 3;
                }
                touchStartX = (int) event.getX();
                touchStartY = (int) event.getY();
                hideTransparentFloatView();
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.d("----------->ACTION_MOVE");
                int moveStartX = (int) event.getX();
                int moveStartY = (int) event.getY();
                LogUtil.d("gaierlin-FloatLayout", "moveStartX = " + moveStartX + " , moveStartY = " + moveStartY);

                if (isExtended && isExtendedMoveEnable) {
                    return false;
                }

                // Once isMoving is set, every later move drags even within the slop. Example: down
                // at (20,20) in the view, a move to (24,20) differs by 4, which starts a drag at
                // slop 3 but not at slop 10.
                if (isMoving || (Math.abs(touchStartX - moveStartX) > TOUCHSLOP) || (Math.abs(touchStartY - moveStartY) > TOUCHSLOP)) {
                    isMoving = true;
                    cancelSnap();

                    // Window position is the raw point minus the grab offset; y also drops the
                    // status bar height.
                    wmParams.x = lastX - touchStartX;
                    wmParams.y = lastY - touchStartY - statusBarHeight;
                    updateViewPosition();
                    bottomFloatWindowManager.show(0);
                    // Cancel state flips only when the area boundary is crossed: entering vibrates
                    // for 50 ms and focuses the bottom view, leaving restores it.
                    boolean current = isInAreaMeasuer();
                    if (!isInCancelScope && current) {
                        isInCancelScope = true;
                        vibrator.vibrate(50);
                        bottomFloatWindowManager.changeBottomViewState(true);
                    } else if (isInCancelScope && !current) {
                        isInCancelScope = false;
                        bottomFloatWindowManager.changeBottomViewState(false);
                    }

                    notifyChange(ACTION_MOVE_EVENT);
                    return false;
                }

                break;
            case MotionEvent.ACTION_UP:
                LogUtil.d("----------->ACTION_UP");
                // The bottom window is hidden on every release, click or drag.
                bottomFloatWindowManager.hide();
                // When clickUtil.isFastDoubleClick(400) is true, the release is consumed with
                // neither click nor snap.
                if (clickUtil.isFastDoubleClick(400)) {
                    return true;
                }
                endTime = System.currentTimeMillis();
                // A click needs both a short press and no drag. Example: 250 ms without movement
                // clicks, while 250 ms with a drag snaps instead.
                if (((endTime - startTime) < MIN_CLICK_INTERVAL) && !isMoving) {
                    onClickFloatLayout();
                } else {
                    // Releasing inside the cancel area destroys the ball, and the snap below still
                    // starts but its updates stop on isRemoved.
                    if (isInCancelScope) {
                        destroy();
                    }
                    if (isExtended) {
                        extendedFloat(false);
                    }

                    suctionSideAmin();
                }
                break;

        }

        return true;
    }

    public synchronized void updateViewPosition() {
        try {
            // Any Throwable from the window manager is printed and swallowed, so a failed layout
            // update does not break touch handling.
            windowManager.updateViewLayout(this, wmParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void notifyChange(String str) {
        if (context == null) {
            return;
        }
        // Move intents carry the raw point and cancel flag, position intents carry only the last
        // raw touch point rather than the snapped spot, and remove intents carry no extras.
        Intent intent = new Intent();
        intent.setAction(str);
        if (ACTION_MOVE_EVENT.equals(str)) {
            intent.putExtra("x", lastX);
            intent.putExtra("y", lastY);
            intent.putExtra("isInCancelScope", isInCancelScope);
        } else if (ACTION_POSITION_EVENT.equals(str)) {
            intent.putExtra("x", lastX);
            intent.putExtra("y", lastY);
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Screen size, and with it the cancel-circle corner, is re-read, then the ball re-snaps
        // for the new width.
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        x0 = screenWidth;
        y0 = screenHeight;

        suctionSideAmin();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Any size change takes the configuration path, so it also re-reads the screen and snaps
        // again.
        Configuration newConfig = context.getResources().getConfiguration();
        onConfigurationChanged(newConfig);
    }
}
