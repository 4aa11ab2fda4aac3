/*
 * Hosts three panes side by side in one ViewGroup and moves between them by changing its own
 * horizontal scroll offset: negative offsets reveal the left pane, zero shows the center pane, and
 * positive offsets reveal the right pane. A fourth, partly open position is reached from the left
 * side. While the center screen is shown, touches go through dispatchTouchEvent; on other screens
 * they go through onInterceptTouchEvent and onTouchEvent. Both paths call scrollByDelta during the
 * drag and finishTouch at the end, which passes the fling velocity to settleScreen, which picks a
 * target for snapToScreen to animate with the Scroller, driven by computeScroll. The panes decide,
 * through their canScroll, isAtLeft, isFastSwipe and isTouchInside answers, whether a move is
 * allowed, and they and an optional ScreenCallback are told of each scroll step and screen change.
 */
package com.pingan.anydoor.anydoornew.frame;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

public class PagedSwipeLayout extends ViewGroup {

    /**
     * Holds one of the four screen constants below and chooses the branch taken by nearly every
     * touch, scroll and settle method; being static, setCurrentScreen on any instance changes it
     * for all.
     */
    public static int currentScreen;

    /**
     * Constant values so they can serve as switch labels; for left and right the sign matches the
     * scroll offset, since the left pane is reached with a negative scrollX and the right one with
     * a positive scrollX.
     */
    public final int leftScreen = -1;
    public final int centerScreen = 0;
    public final int rightScreen = 1;
    public final int extraScreen = 2;
    /**
     * Cleared after the first layout that applies the initial scroll, so later layouts keep the
     * user's position.
     */
    private boolean needsInitialScroll = true;
    /**
     * Set by the first complete onLayout; snapToScreen refuses to run before then, when no pane
     * has been placed.
     */
    private boolean laidOut = false;

    private BaseScreenFrame centerPane;
    private BaseScreenFrame leftPane;
    private BaseScreenFrame rightPane;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    /**
     * Marks that no gesture is active; finishTouch resets activePointerId to this value so a
     * second end event does not settle again.
     */
    private final int noPointerId = -1;
    private int activePointerId;
    private float lastX;
    private float lastY;
    /**
     * Previous touch position seen by dispatchTouchEvent, kept apart from lastX and lastY, which
     * the intercept and touch handlers use on the side screens.
     */
    private float dispatchLastX;
    private float dispatchLastY;
    private boolean dragging;
    private int touchSlop;
    /**
     * Result of the latest isTouchOnPane check; onTouchEvent ignores a gesture that
     * onInterceptTouchEvent found outside the current pane.
     */
    private boolean touchAccepted = false;
    private boolean userScrolled;
    private final boolean scrollEnabled = true;
    private final boolean pagingLocked = false;
    private ScreenCallback scrollListener = null;
    private boolean peekEnabled = false;
    /**
     * Extra width given to the center pane beyond the view width; the right pane starts after it,
     * so the right screen sits at scrollX equal to width plus paneOffset, and dampenDelta uses it
     * as the pull limit.
     */
    private int paneOffset = 0;

    /**
     * Main-looper handler used only by postNewUiEvent, which clears all its pending work before
     * posting.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public boolean isDragging() {
        return dragging;
    }

    /**
     * True if the profile frame was moved by user initiated actions.
     */
    public boolean isUserScrolled() {
        return userScrolled;
    }

    public void setUserScrolled(boolean userScrolled) {
        this.userScrolled = userScrolled;
    }

    public void setOnScrollListener(ScreenCallback l) {
        scrollListener = l;
    }

    public PagedSwipeLayout(Context context, boolean peekEnabled) {
        super(context);
        this.peekEnabled = peekEnabled;
        init(context);
    }

    public void setCurrentScreen(int newScreen) {
        currentScreen = newScreen;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Animates to scrollX equal to the view width over forMs, then, afterMs after this call rather
     * than after the first animation ends, animates back to zero over forMs. If afterMs is shorter
     * than forMs, the return scroll replaces the first one midway. currentScreen is not changed,
     * so touch handling still treats the view as on its previous screen.
     */
    public void peekAndReturn(final int forMs, long afterMs) {
        if (scroller == null) {
            return;
        }

        // startScroll takes a distance, so the target offset minus the current offset is passed.
        int revealAmount = getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, revealAmount, 0, forMs);
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scroller == null) {
                    return;
                }
                int hideAmount = 0 - getScrollX();
                scroller.startScroll(getScrollX(), 0, hideAmount, 0, forMs);
                invalidate();
            }
        }, afterMs);
    }

    /**
     * Starts an animated scroll to the given screen and notifies the listener and visible panes;
     * returns false and does nothing if a pane or the scroller is missing or no layout has
     * happened yet. The velocity argument is used directly as the duration in milliseconds: zero
     * or negative becomes 250 and anything under 150 is raised to 150, so -1 from settleScreen
     * yields 250 ms and a computed 90 yields 150 ms.
     */
    public boolean snapToScreen(int whichScreen, int velocity) {
        if (leftPane == null || centerPane == null || rightPane == null || scroller == null) {
            return false;
        }
        if (!laidOut) {
            return false;
        }

        int screenWidth = getWidth();
        int newX;
        int duration;
        boolean transitioning = false;

        if (velocity <= 0) {
            velocity = 250; // ms
        }
        // Cap the duration on the fast side
        if (velocity < 150) {
            velocity = 150;
        }
        duration = velocity;

        boolean toRight = (whichScreen == rightScreen);

        // Only a real change of screen counts as a transition; snapping back to the current screen
        // still animates and notifies, with transitioning false.
        if (whichScreen != currentScreen) {
            // currentScreen still holds the old screen here, so a drag that moves between screens
            // other than the right one marks the frame as moved by the user.
            if (dragging && !userScrolled && !(toRight || currentScreen == rightScreen)) {
                userScrolled = true;
            }
            currentScreen = whichScreen;
            transitioning = true;
        }

        // Each case computes newX as the distance from the current offset to the target, so the
        // same target gives a different newX depending on where the drag left the view. Example:
        // width 1080 and paneOffset 200 put the right target at 1280, so from scrollX 900 newX is
        // 380.
        switch (whichScreen) {
            case centerScreen:
                newX = 0 - getScrollX();
                break;
            case leftScreen:
                // Same target offset that onLayout applies as the initial scroll, so the left
                // screen and the initial position coincide.
                int defaultX = -screenWidth - getScrollX()
                        + ScreenAdapter.getInstance().computeSizeRatio(-1, this.peekEnabled) + ScreenAdapter.getInstance().getReservedB();

                newX = defaultX;
                break;
            case rightScreen:
                int rightX = screenWidth + paneOffset;
                newX = rightX - getScrollX();
                break;
            case extraScreen:
                // Stops short of a full screen width to the left by one item width, one gap and
                // two small margins.
                newX = -screenWidth - getScrollX() + ScreenAdapter.getInstance().getItemWidth() + ScreenAdapter.getInstance().getGapPx() + (2 * ScreenAdapter.getInstance().getMarginSmall());
                break;
            default:
                newX = 0;
                break;
        }

        scroller.startScroll(getScrollX(), 0, newX, 0, duration);
        invalidate();

        if (scrollListener != null) {
            // The listener and panes receive the relative distance newX, not the absolute target
            // offset.
            scrollListener.onScreenChanged(whichScreen, transitioning, duration, newX);
        }
        if (isPaneVisible(leftPane)) {
            leftPane.onScreenChanged(whichScreen, transitioning, duration, newX);
        }
        if (isPaneVisible(centerPane)) {
            centerPane.onScreenChanged(whichScreen, transitioning, duration, newX);
        }
        if (isPaneVisible(rightPane)) {
            rightPane.onScreenChanged(whichScreen, transitioning, duration, newX);
        }

        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Determines "swipe intent" by finding the dominant direction.
     */
    private boolean isSwipeIntent(float x, float y, float lastX, float lastY) {
        float deltaX = x - lastX;
        // A positive deltaX means the finger moved right, which scrolls the content toward the
        // left pane.
        boolean toLeft = deltaX > 0;
        float absX = Math.abs(deltaX);
        float absY = Math.abs(y - lastY);
        boolean ret;

        // smooth out the movement
        ret = (absY == 0 || absX - absY > 3);
        // ensures at least 1 pixel of motion.
        if (absY == 0 && absX < 1) {
            ret = false;
        }

        // At the center pane's edge the panes decide.
        int scrollX = getScrollX();
        if (toLeft && centerPane != null && centerPane.isAtLeft(scrollX)) {
            ret = isPaneVisible(leftPane) && centerPane.canScrollLeft(0, scrollX);
        } else if (!toLeft && centerPane != null && centerPane.isAtLeft(scrollX)) {
            ret = false;
            if (isPaneVisible(rightPane)) {
                ret = centerPane.canScrollRight(0, scrollX);
            }
        }
        return ret;
    }

    /**
     * Manually reduces the scroll speed.
     */
    private int dampenDelta(int delta, int curX) {
        if (delta > 0 && curX > 0 && curX < paneOffset && (curX + delta > paneOffset)) {
            delta = paneOffset - curX;
        }
        if (delta > 0 && 0 < curX && curX < paneOffset) {
            // the further the pane is pulled, the slower it moves
            if (curX < 100) {
                delta = (int) (delta * .8);
            } else if (curX < 200) {
                delta = (int) (delta * .6);
            } else {
                delta = (int) (delta * .4);
            }
        }
        return delta;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (currentScreen != centerScreen) {
            // no additional work to do.
            return super.dispatchTouchEvent(ev);
        }

        // A touch outside the center pane ends any gesture in progress: finishTouch settles the
        // position if a pointer is still recorded.
        touchAccepted = isTouchOnPane(ev);
        if (touchAccepted == false) {
            finishTouch(ev);
            return super.dispatchTouchEvent(ev);
        }

        // Keeps ancestors from taking over the gesture while it is on the center pane.
        getParent().requestDisallowInterceptTouchEvent(true);
        trackVelocity(ev);

        final int action = ev.getAction();
        int curX = 0;
        float x = ev.getX();
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remember which pointer started the gesture.
                if (ev.getPointerCount() > 0) {
                    activePointerId = ev.getPointerId(0);
                }
                dragging = false;

                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == noPointerId && ev.getPointerCount() > 0) {
                    activePointerId = ev.getPointerId(0);
                }
                // scroll as we go
                if (Math.abs(x - dispatchLastX) > 3 && isSwipeIntent(x, y, dispatchLastX, dispatchLastY)) {
                    dragging = true;
                    curX = getScrollX();
                    // The scroll delta is opposite to finger motion: moving the finger right by 20
                    // px gives -20, scrolling toward the left pane.
                    int deltaX = (int) (dispatchLastX - x);
                    deltaX = dampenDelta(deltaX, curX);
                    scrollByDelta(deltaX, 0);
                }
                dispatchLastX = x;
                dispatchLastY = y;
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Settle the pages when the gesture ends on the center screen.
                if (currentScreen == centerScreen) {
                    // finishTouch reads the release velocity and snaps to the screen settleScreen
                    // picks.
                    finishTouch(ev);
                }
                // After a drag the ending event is not passed on, so children do not receive it
                // and no click completes from the drag.
                if (dragging) {
                    dragging = false;
                    // Let children choose press states.
                    return false;
                }

                break;
            default:
                dispatchLastX = x;
                dispatchLastY = y;
                return super.dispatchTouchEvent(ev);
        }

        dispatchLastX = x;
        dispatchLastY = y;

        return super.dispatchTouchEvent(ev);
    }

    /**
     * On the center screen, intercepts only while dragging; on the other screens, intercepts mostly horizontal moves on the current pane.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;

        if (currentScreen == centerScreen) {
            // keep the motion while the user is dragging
            if (isDragging()) {
                return true;
            }
            return super.onInterceptTouchEvent(event);
        }

        touchAccepted = isTouchOnPane(event);
        if (touchAccepted == false) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        intercept = super.onInterceptTouchEvent(event);

        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // ignore moves without horizontal change
                if (x == lastX) {
                    break;
                }

                boolean toLeft = (x - lastX > 0);
                float deltaX = Math.abs(x - lastX);
                float deltaY = Math.abs(y - lastY);

                /*
                 * Intercept if the move is faster horizontally than vertically, or a purely horizontal move of at least touchSlop.
                 */
                intercept = (deltaX >= touchSlop && deltaY == 0.0f) || deltaX - deltaY > 3;
                // ensures at least 1 pixel of motion.
                if (deltaY == 0.0f && deltaX < 1) {
                    intercept = false;
                }
                if (PagedSwipeLayout.currentScreen == centerScreen) {
                    intercept = toLeft ? centerPane.canScrollLeft((int) (lastX - x), getScrollX())
                            : centerPane.canScrollRight((int) (lastX - x), getScrollX());
                }

                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                // Remember which pointer started the gesture.
                if (event.getPointerCount() > 0) {
                    activePointerId = event.getPointerId(0);
                }
                dragging = false;
                break;
            default:
                break;
        }
        // Stored for every event, so each move is compared with the previous event, not with the
        // touch-down point.
        lastX = x;
        lastY = y;
        return intercept;
    }

    /**
     * Scrolls the layout with scrollBy() while a pane other than the center one is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentScreen == centerScreen) {
            return super.onTouchEvent(event);
        }
        if (touchAccepted == false) {
            return false;
        }

        trackVelocity(event);
        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Remember which pointer started the gesture.
                if (event.getPointerCount() > 0) {
                    activePointerId = event.getPointerId(0);
                }
                dragging = false;
                // A touch during a snap animation stops it where it is, so the drag continues from
                // the current offset.
                if (!scroller.isFinished()) { // stop any running scroll animation
                    scroller.abortAnimation();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // An id not below the pointer count, or not found in the event, gives -1 and the
                // move is skipped.
                final int pointerIndex = event.getPointerCount() > activePointerId ?
                        event.findPointerIndex(activePointerId) : -1;
                if (pointerIndex == -1) {
                    break;
                }

                x = event.getX(pointerIndex);
                float deltaX = lastX - x;
                if (dragging) {
                    lastX = x;
                    scrollByDelta((int) deltaX, 0);
                } else if (Math.abs(x - lastX) >= touchSlop) {
                    dragging = true;
                    lastX = x;
                    scrollByDelta((int) deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the velocity data and does not settle, so the view
                // stays at the offset it reached.
                releaseVelocityTracker();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                finishTouch(event);
                dragging = false;
                break;
            default:
                break;
        }

        // always handle the event unless we chose to ignore it above.
        return true;
    }

    /**
     * Ends a gesture once: a negative activePointerId means it already ended or never started, so
     * nothing happens. Otherwise it clears the pointer, snaps according to the tracked horizontal
     * velocity, then releases the tracker so the next gesture starts with fresh velocity data.
     */
    private void finishTouch(MotionEvent event) {
        if (event == null) {
            return;
        }
        // clean up the pointer
        if (activePointerId < 0) {
            return;
        }
        activePointerId = -1;

        int newX = getXVelocity();
        settleScreen(newX);

        releaseVelocityTracker();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int childHeightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        setMeasuredDimension(childWidthSize, childHeightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();

        if (leftPane == null || centerPane == null || rightPane == null) {
            return;
        }

        // left pane to the left of the view, center pane in it, right pane after the center pane
        int x = 0;
        int y = 0;
        int lWidth = 0;
        int rWidth = width;
        // left frame
        x = -width;
        leftPane.layout(x, y, lWidth, height);
        // center frame
        x = 0;
        int cWidth = width + paneOffset;
        centerPane.layout(x, y, cWidth, height);
        // right frame
        x = rWidth + paneOffset;
        // rWidth becomes the right pane's right edge, 2 * width + paneOffset.
        rWidth += rWidth + paneOffset;
        rightPane.layout(x, y, rWidth, height);

        laidOut = true;

        // Done once, only when the default bar is shown, after the panes have a size;
        // currentScreen is not changed by this scroll.
        if (needsInitialScroll && ViewConfig.getInstance().isShowDefaultBlueBar()) {
            scrollTo(-width + ScreenAdapter.getInstance().computeSizeRatio(-1, peekEnabled) + ScreenAdapter.getInstance().getReservedB(), 0);
            needsInitialScroll = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Obtains a tracker lazily on the first event of a gesture; releaseVelocityTracker recycles it
     * at the end so each gesture starts empty.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
    }

    private int getXVelocity() {
        if (velocityTracker != null) {
            // Units of 1000 give pixels per second, capped at the system maximum fling velocity;
            // positive values mean the finger moved right. Returns 0 when no tracker exists, which
            // settleScreen treats as a slow release.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            return (int) velocityTracker.getXVelocity();
        }
        return 0;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Manual scroll behavior: scrolls if the current pane allows it and sends scroll callbacks to the listener and each visible pane.
     */
    private void scrollByDelta(int deltaX, int deltaY) {
        if (centerPane == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 11 && isHardwareAccelerated() && Build.MODEL.equals("M351")) { // software rendering on the M351 model
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        int curX = getScrollX();
        switch (currentScreen) {
            case centerScreen:
                // guard against left edge and transitions to left pane
                if (getScrollX() <= 0 && deltaX <= 0) {
                    if (!isPaneVisible(leftPane)) {
                        return;
                    }
                    if (centerPane != null && !centerPane.canScrollLeft(deltaX, curX)) {
                        return;
                    }
                }
                // guard against right edge and transitions to right pane
                if (getScrollX() >= 0 && deltaX >= 0) {
                    if (!isPaneVisible(rightPane)) {
                        return;
                    }
                    if (centerPane != null && !centerPane.canScrollRight(deltaX, curX)) {
                        return;
                    }
                }
                // never scroll past center screen!
                if (getScrollX() > 0 && deltaX < 0) {
                    if (getScrollX() + deltaX <= 0) {
                        return;
                    }
                }
                if (getScrollX() < 0 && deltaX > 0) {
                    if (getScrollX() + deltaX >= 0) {
                        return;
                    }
                }
                break;
            case leftScreen:
                // the left pane decides whether it scrolls further
                if (getScrollX() <= 0 && deltaX <= 0) {
                    if (leftPane != null && !leftPane.canScrollLeft(deltaX, curX)) {
                        return;
                    }
                }
                break;
            case rightScreen:
                // the right pane decides whether it scrolls further
                if (getScrollX() >= 0 && deltaX >= 0) {
                    if (rightPane != null && !rightPane.canScrollRight(deltaX, curX)) {
                        return;
                    }
                }
                break;
        }

        scrollBy(deltaX, deltaY);
        if (scrollListener != null) {
            scrollListener.onScrollProgress(currentScreen, deltaX, curX);
        }
        if (isPaneVisible(leftPane)) {
            leftPane.onScrollProgress(currentScreen, deltaX, curX);
        }
        if (isPaneVisible(centerPane)) {
            centerPane.onScrollProgress(currentScreen, deltaX, curX);
        }
        if (isPaneVisible(rightPane)) {
            rightPane.onScrollProgress(currentScreen, deltaX, curX);
        }

    }

    private boolean isPaneVisible(View pane) {
        return pane != null && pane.getVisibility() == View.VISIBLE;
    }

    /**
     * @return True if the current scroll position is less than half way along the touch-enabled spectrum
     */
    private boolean isNearCenter() {
        int scrollX = getScrollX();
        int screenWidth = getWidth();

        int whereWeClickForCenter = scrollX;
        if (currentScreen == rightScreen) {
            whereWeClickForCenter = Math.abs(scrollX) - paneOffset;
        }
        return Math.abs(whereWeClickForCenter) < screenWidth / 2;
    }

    /**
     * Asks the pane of the current screen whether a fast swipe in the given direction is allowed.
     */
    private boolean canScrollToward(int scrollDirection) {
        boolean allowed = true;
        switch (currentScreen) {
            case leftScreen:
                allowed = (leftPane != null && leftPane.isFastSwipe(getScrollX() + leftPane.getWidth(), scrollDirection));
                break;
            case centerScreen:
                allowed = (centerPane != null && centerPane.isFastSwipe(getScrollX(), scrollDirection));
                break;
            case rightScreen:
                allowed = (rightPane != null && rightPane.isFastSwipe(getScrollX() - rightPane.getWidth(), scrollDirection));
                break;
            case extraScreen:
                allowed = (leftPane != null && leftPane.isFastSwipe(getScrollX(), scrollDirection));
                break;
        }

        return allowed;
    }

    /**
     * Snaps to a screen after the touch ends: by fling direction for fast flings, else by the scroll position.
     */
    private void settleScreen(int velocity) {
        boolean toLeft = velocity > 1000 && canScrollToward(5);
        boolean toRight = velocity < -1000 && canScrollToward(5);
        if (toLeft || toRight) {
            int duration = (velocity != 0) ? Math.abs(getScrollX() * 1000 / velocity) : -1;

            switch (currentScreen) {
                case leftScreen:
                    snapToScreen(toLeft ? leftScreen : centerScreen, duration);
                    break;
                case centerScreen:
                    if ((isPaneVisible(leftPane) && toLeft && getScrollX() < 0)) { // 手动滑向左边
                        snapToScreen(leftScreen, duration);
                        Logger.d("ADCenterView", "手动滑动到左屏。。。");
                        // The new-UI event is scheduled after the snap to the left screen has
                        // started.
                        postNewUiEvent(true);
                        return;
                    }
                    if (isPaneVisible(rightPane) && toRight && getScrollX() > 0) {
                        snapToScreen(rightScreen, duration);
                        return;
                    }
                    snapToScreen(centerScreen, duration);
                    break;
                case rightScreen:
                    snapToScreen(toRight ? rightScreen : centerScreen, duration);
                    break;

                case extraScreen:
                    if (toRight) {
                        snapToScreen(centerScreen, duration);
                    } else {
                        snapToScreen(leftScreen, duration);
                        if (centerPane != null) {
                            ((ADCenterView) centerPane).setCanShowPeeking(false);
                        }
                    }
                    break;
            }
        } else {
            int scrollX = getScrollX();
            switch (currentScreen) {
                case leftScreen:
                    snapToScreen(isNearCenter() ? centerScreen : leftScreen, -1);
                    break;
                case centerScreen:
                    if (scrollX < 0) {
                        snapToScreen(isNearCenter() ? centerScreen : leftScreen, -1);

                    } else if (scrollX > 0) {
                        snapToScreen(isNearCenter() ? centerScreen : rightScreen, -1);

                    } else {
                        // Exactly at zero no side is open, so the center is kept.
                        snapToScreen(centerScreen, -1);
                    }
                    break;
                case rightScreen:
                    snapToScreen(isNearCenter() ? centerScreen : rightScreen, -1);
                    break;
                case extraScreen:
                    if (scrollX < 0) {
                        snapToScreen(leftScreen, -1);

                    } else {
                        snapToScreen(centerScreen, -1);
                    }
                    break;
            }
        }
    }

    /**
     * @return True if the touched point falls within the current pane bounds at the exact time of the call.
     */
    private boolean isTouchOnPane(MotionEvent ev) {
        if (ev == null) {
            return false;
        }

        boolean ret = false;
        switch (currentScreen) {
            case leftScreen:
                if (leftPane != null) {
                    ret = leftPane.isTouchInside(ev.getX(), ev.getY());
                }
                break;
            case centerScreen:
                if (centerPane != null) {
                    ret = centerPane.isTouchInside(ev.getX(), ev.getY());
                }
                break;
            case rightScreen:
                if (rightPane != null) {
                    ret = rightPane.isTouchInside(ev.getX(), ev.getY());
                }
                break;
            case extraScreen:
                if (centerPane != null) {
                    ret = centerPane.isTouchInside(ev.getX(), ev.getY());
                }
                break;
        }
        return ret;
    }

    /**
     * Runs once from the constructor: reads paneOffset, creates the animating scroller, reads
     * touch slop and fling limits, then creates and adds the three panes. The left pane is added
     * last, so it draws above the other two where they overlap.
     */
    private void init(Context context) {
        paneOffset = ScreenAdapter.getInstance().getDefaultSize();


        scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());

        ViewConfiguration config = ViewConfiguration.get(getContext());
        if (config != null) {
            maxFlingVelocity = config.getScaledMaximumFlingVelocity();
            touchSlop = config.getScaledTouchSlop();
        }

        LinearLayout.LayoutParams matchParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        matchParentParams.gravity = Gravity.BOTTOM;
        // Only the left pane uses wrap-content height, but onLayout still gives every pane the
        // full height.
        LinearLayout.LayoutParams wrapMatchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (leftPane == null) {
            leftPane = new RightPeekFrame(context, peekEnabled);
        }
        if (centerPane == null) {
            centerPane = new ADCenterView(context, peekEnabled);
        }
        if (rightPane == null) {
            rightPane = new RymRightFrame(context, peekEnabled);
        }
        addView(centerPane, matchParentParams);
        addView(rightPane, matchParentParams);
        addView(leftPane, wrapMatchParams);

    }

    public boolean isScrollLocked() {
        return false;
    }

    /**
     * Debounces the event: every pending post on this handler is removed first, so calls closer
     * than 3 seconds apart produce a single post, 3 seconds after the last call.
     */
    public boolean postNewUiEvent(boolean newui) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                EventBus.getDefault().post(new NewUIBusEvent(14, null));
            }
        }, 3000L);
        return true;
    }
}
