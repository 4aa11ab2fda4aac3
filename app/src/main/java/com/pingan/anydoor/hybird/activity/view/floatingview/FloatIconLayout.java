/*
 * Draggable floating icon that acts as the handle for a slide-in page, with touch handling that
 * sorts each gesture into a tap, a horizontal drag or a vertical drag. A tap or a horizontal drag
 * notifies the paired PageEventListener, the RightContainer wired in FloatingMagnetView, so both
 * views move together. onReset captures the start positions and onScroll then offsets from them.
 * On release a horizontal drag snaps the icon to the left or right edge, and the listener mirrors
 * the chosen side. The listener is called without a null check, so it must be set before the first
 * touch.
 */
package com.pingan.anydoor.hybird.activity.view.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.pingan.anydoor.hybird.PageEventListener;
import com.pingan.anydoor.sdk.common.utils.ViewTools;

/**
 * 浮动icon
 */
public class FloatIconLayout extends FrameLayout implements PageEventListener {
    public interface LayoutProvider {
        /**
         * 提供布局id
         * @return
         */
        int getLayoutId();

        /**
         * 绑定内容
         * @param view
         */
        void bindView(View view);
    }

    /**
     * Upper bound in milliseconds between down and up for a gesture to count as a tap.
     */
    private static final int MAX_CLICK_INTERVAL = 300;

    /**
     * 初始Y值
     */
    public float initialY = 0;

    public String pluginUid;

    /**
     * The drag mode is fixed once per gesture: it stays NONE until movement passes the touch slop,
     * then becomes HORIZONTAL or VERTICAL by the dominant axis.
     */
    private static final int MODE_DRAG_HORIZONTAL = 1;
    private static final int MODE_DRAG_VERTICAL = 2;
    private static final int MODE_DRAG_NONE = 3;

    private int screenWidth;
    private int dragMode;
    private float startX;
    private float startY;
    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;
    private int touchSlop;
    /**
     * Lowest on-screen position (largest Y) allowed for vertical drags, captured once after the
     * first layout.
     */
    private float maxY;

    private ViewPropertyAnimator animator;

    private PageEventListener listener;
    private MagnetViewListener magnetViewListener;
    /**
     * Supplies the layout to inflate and binds the guide content; field initializers run before
     * the constructor body, so the constructor can already inflate from it.
     */
    private LayoutProvider layoutProvider = new FloatViewBinder();

    public FloatIconLayout(Context context) {
        this(context, null);
    }

    public FloatIconLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, layoutProvider.getLayoutId(), this);
        init(context);
    }

    private void init(Context context) {
        screenWidth = ViewTools.getScreenWidth(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        setClickable(true);
        // 布局完成后的初始Y作为竖直拖动的下限
        post(new Runnable() {
            @Override
            public void run() {
                maxY = getY();
            }
        });
    }

    public void bindContent() {
        layoutProvider.bindView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every non-null event is consumed, so the whole gesture stays with this view.
        if (event == null) return false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // An up that is not a tap ends a drag, and snapToEdge then acts only for
                // horizontal drags.
                if (!handleTap(event)) {
                    snapToEdge();
                }
                break;
            default:

        }
        return true;
    }

    /**
     * A tap needs three things: no drag started, less than 300 ms since down, and raw movement
     * under the touch slop on both axes. For example, with slop 24, a down at (500,900) and an up
     * at (505,903) 120 ms later qualifies. A tap opens the page by resetting the listener and
     * hiding the icon off the left edge.
     */
    private boolean handleTap(MotionEvent event){
        if (dragMode == MODE_DRAG_NONE) {
            long interval = System.currentTimeMillis() - touchDownTime;
            //如果时间短，并且没有移动，则认为点击
            if (interval < MAX_CLICK_INTERVAL) {
                if(Math.abs(event.getRawX() - touchDownX) < touchSlop
                        && Math.abs(event.getRawY() - touchDownY) < touchSlop){
                    listener.onReset();
                    animateToEdge(true, false);
                    FloatingMagnetView.trackEvent(pluginUid, "悦享超市引导点击");
                    return true;
                }
            }
        }
        return false;
    }

    private void handleMove(MotionEvent event){
        // With slop 24, a move of dx 40, dy 10 picks horizontal and a move of dx 10, dy 30 picks
        // vertical; the picked mode holds until the next down.
        if(dragMode == MODE_DRAG_NONE){
            if (Math.abs(event.getRawX() - touchDownX) > touchSlop
                    || Math.abs(event.getRawY() - touchDownY) > touchSlop) {
                if (Math.abs(event.getRawX() - touchDownX) >
                        Math.abs(event.getRawY() - touchDownY)) {
                    dragMode = MODE_DRAG_HORIZONTAL;
                    // Lets the container record its start position and show its page before the
                    // onScroll calls that follow.
                    listener.onReset();
                } else {
                    dragMode = MODE_DRAG_VERTICAL;
                }
            }
        }
        if (dragMode == MODE_DRAG_HORIZONTAL) {
            float newX = startX + event.getRawX() - touchDownX;
            setX(newX);
            // The container moves by the same raw offset from its own recorded start.
            listener.onScroll(event.getRawX() - touchDownX, 0);
        } else if (dragMode == MODE_DRAG_VERTICAL) {
            float newY = startY + event.getRawY() - touchDownY;
            // Clamped between FloatBounds minY and this view's maxY: with minY 300, maxY 1500 and
            // startY 1400, a drag up by 1200 gives 200, which is clamped to 300.
            if (newY < FloatBounds.getInstance().minY) {
                newY = FloatBounds.getInstance().minY;
            } else if (newY > maxY) {
                newY = maxY;
            }
            setY(newY);
        }
    }

    /**
     * Records the view and raw touch positions that all later move offsets are measured from, and
     * resets the mode so each gesture is classified afresh.
     */
    private void handleDown(MotionEvent event) {
        startX = getX();
        startY = getY();
        touchDownX = event.getRawX();
        touchDownY = event.getRawY();
        dragMode = MODE_DRAG_NONE;
        touchDownTime = System.currentTimeMillis();
    }

    /**
     * 触发自动移动到边缘
     */
    public void snapToEdge() {
        // Vertical drags leave X as it is, so no snap is needed.
        if (dragMode == MODE_DRAG_HORIZONTAL) {
            boolean isOnLeft = isOnLeftHalf();
            animateToEdge(isOnLeft, false);
        }
    }

    /**
     * 是否在左半边
     * @return
     */
    protected boolean isOnLeftHalf() {
        // On a 1080 px screen, an X below 540 snaps left.
        int middleLeftColumn = screenWidth / 2;
        return (getX() < middleLeftColumn);
    }

    public void animateToEdge(boolean isLeft, boolean useDamping) {
        // The left target puts the icon fully off screen at minus its width, and the right target
        // aligns its right edge with the screen; a width of 200 on a 1080 screen gives -200 or
        // 880.
        float targetX = isLeft ? 0 - getMeasuredWidth() : screenWidth - getMeasuredWidth();
        animator = animate()
                .x(targetX)
                .setDuration(200);
        animator.start();
        // The listener slides its page in when the icon goes left and out when it goes right.
        listener.onVisibilityChanged(isLeft);
        if (isLeft) {
            FloatingMagnetView.trackEvent(pluginUid, "悦享超市引导滑动");
        }
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running snap animation so it does not keep moving a detached view.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onReset() {
        // Called by the container at the start of its own drag, so the later onScroll offsets
        // apply from this position.
        startX = getX();
        startY = getY();
    }

    @Override
    public void onScroll(float dx, float dy) {
        float newX = startX + dx;
        setX(newX);
    }

    @Override
    public void onVisibilityChanged(boolean isLeftSide) {
        // Mirrors the container: when the page opens, the icon hides at minus its width; otherwise
        // it returns to the right edge.
        float targetX = isLeftSide ? 0 - getWidth() : screenWidth - getWidth();
        animate()
                .x(targetX)
                .setDuration(200)
                .start();
    }
}
