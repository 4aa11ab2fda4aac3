/*
 * Slide-in page that sits off the right edge, follows the floating icon and hosts a full-screen
 * RymRightView built on first use. It intercepts only clear horizontal swipes that start in the
 * left quarter of the screen. It then drags itself and, through the paired PageEventListener,
 * moves the icon by the same offset. On release it animates fully open at x 0 or closed at the
 * screen width, depending on which half it is in, and tells the icon to mirror that side. The
 * listener is called without null checks in several places, so it must be set before any touch or
 * animation.
 */
package com.pingan.anydoor.hybird.activity.view.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.pingan.anydoor.hybird.PageEventListener;
import com.pingan.anydoor.hybird.activity.view.RymRightView;
import com.pingan.anydoor.sdk.common.utils.ViewTools;

/**
 * 浮动icon点击后弹出的页面
 */
public class RightContainer extends FrameLayout implements PageEventListener {

    private int touchSlop;
    private int screenWidth;
    private float touchDownX;
    private float touchDownY;
    private float startX;
    private float startY;

    /**
     * True once the current gesture has been claimed as a horizontal drag; reset on every down.
     */
    private boolean isDragging;
    private PageEventListener listener;

    private ViewPropertyAnimator animator;
    private RymRightView rymView;

    public RightContainer(Context context) {
        this(context, null);
    }

    public RightContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        screenWidth = ViewTools.getScreenWidth(context);
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX = ev.getRawX();
        float currentY = ev.getRawY();
        switch (ev.getAction()) {
            // The down arrives here before any child handles it, so start positions are stored and
            // the icon records its own start; later moves are measured from these.
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                touchDownX = currentX;
                touchDownY = currentY;
                startX = getX();
                startY = getY();
                listener.onReset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    // 只拦截从左侧四分之一区域开始的横向滑动
                    if(touchDownX < screenWidth/4){
                        float deltaX = Math.abs(currentX - touchDownX);
                        float deltaY = Math.abs(currentY - touchDownY);

                        // Claims the gesture when horizontal travel passes the slop and is more
                        // than twice the vertical travel: dx 40, dy 15 claims, while dx 40, dy 25
                        // does not.
                        if (deltaX > touchSlop && deltaX * 0.5F > deltaY) {
                            isDragging = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the children.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // On a 1080 screen an X below 540 opens the page fully; otherwise the page closes.
                boolean isOnLeftHalf = getX() < (screenWidth / 2);
                animateToSide(isOnLeftHalf);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float dx = currentX - touchDownX;
                float newX = startX + dx;
                // Stops the page at the left screen edge: with startX 100 and dx -300 the offset
                // becomes -100, so X ends at 0 and the icon moves by the same clamped amount.
                if (newX < 0) {
                    dx = 0 - startX;
                }
                setX(startX + dx);
                if (listener != null) {
                    listener.onScroll(dx, 0);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Used on release, by the bus close event and by the page's close callback; the icon is told
     * to mirror the side.
     */
    public void animateToSide(boolean isLeft) {
        float targetX = isLeft ? 0 : screenWidth;
        animate()
                .x(targetX)
                .setDuration(200)
                .start();
        listener.onVisibilityChanged(isLeft);
    }

    /**
     * The page view is built once, and its close callback slides the container out to the right.
     */
    private void showRymView() {
        if (rymView == null) {
            rymView = new RymRightView(getContext());
            rymView.setFullScreen(true);
            rymView.setCloseCallBack(new RymRightView.CloseCallBack() {
                @Override
                public void onClose() {
                    animateToSide(false);
                }
            });
        }
        if (rymView.getParent() == null) {
            FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            addView(rymView);
        }
        // Each open shows the loading background and the web content again.
        rymView.showLoadingBg();
        rymView.showWebView();
    }

    @Override
    public void onReset() {
        startX = getX();
        startY = getY();
        showRymView();
    }

    @Override
    public void onScroll(float dx, float dy) {
        // The container is made visible on the first scroll driven by the icon.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        setX(startX+dx);
        setY(startY+dy);
    }

    @Override
    public void onVisibilityChanged(boolean isLeftSide) {
        // Mirrors the icon: when the icon hides left the page opens at 0; otherwise the page goes
        // back to the screen width.
        float targetX = isLeftSide ? 0 :screenWidth;
        animator = animate()
                .x(targetX)
                .setDuration(200);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the last onVisibilityChanged animation on detach.
        if (animator != null) {
            animator.cancel();
        }
    }
}
