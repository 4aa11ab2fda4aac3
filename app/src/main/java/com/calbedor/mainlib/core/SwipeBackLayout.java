package com.calbedor.mainlib.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑动返回：拖动内容视图离开屏幕超过一定距离后结束所在的Activity
 */
public class SwipeBackLayout extends ViewGroup {

    /**
     * 拖动的方向（内容从哪一边被拉开）
     */
    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * EDGE：只从边缘开始拖动；VERTICAL、HORIZONTAL：在整个视图上按该方向拖动
     */
    public enum DragDirectMode {
        EDGE, VERTICAL, HORIZONTAL
    }

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor 已拖动距离与结束距离之比
         * @param fractionScreen 已拖动距离与视图宽（高）之比
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private static final float FINISH_ANCHOR_RATIO = 0.3f;
    private static final double AUTO_FINISHED_SPEED_LIMIT = 2000.0;

    private DragEdge dragEdge = DragEdge.LEFT;
    private DragDirectMode dragDirectMode = DragDirectMode.EDGE;
    private boolean enablePullToBack = true;
    private final ViewDragHelper viewDragHelper;
    private View target;
    private int horizontalDragRange;
    private int verticalDragRange;
    private int draggingOffset;
    private SwipeBackListener swipeBackListener;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
        updateTrackingEdge();
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        updateTrackingEdge();
    }

    public void setDragDirectMode(DragDirectMode dragDirectMode) {
        this.dragDirectMode = dragDirectMode;
        updateTrackingEdge();
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        this.enablePullToBack = enablePullToBack;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.swipeBackListener = listener;
    }

    private void updateTrackingEdge() {
        int edge;
        switch (dragEdge) {
            case TOP:
                edge = ViewDragHelper.EDGE_TOP;
                break;
            case RIGHT:
                edge = ViewDragHelper.EDGE_RIGHT;
                break;
            case BOTTOM:
                edge = ViewDragHelper.EDGE_BOTTOM;
                break;
            default:
                edge = ViewDragHelper.EDGE_LEFT;
                break;
        }
        viewDragHelper.setEdgeTrackingEnabled(edge);
    }

    private boolean isHorizontal() {
        return dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() > 0) {
            target = getChildAt(0);
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target == null) {
            return;
        }
        int left = 0;
        int top = 0;
        switch (dragEdge) {
            case LEFT:
                left = draggingOffset;
                break;
            case RIGHT:
                left = -draggingOffset;
                break;
            case TOP:
                top = draggingOffset;
                break;
            default:
                top = -draggingOffset;
                break;
        }
        target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        horizontalDragRange = w;
        verticalDragRange = h;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || target == null) {
            return false;
        }
        try {
            return viewDragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack || target == null) {
            return false;
        }
        viewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private int getDragRange() {
        return isHorizontal() ? horizontalDragRange : verticalDragRange;
    }

    private void finish() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child != target || !enablePullToBack) {
                return false;
            }
            return dragDirectMode != DragDirectMode.EDGE
                    || viewDragHelper.isEdgeTouched(ViewDragHelper.EDGE_ALL, pointerId);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (target != null && enablePullToBack) {
                viewDragHelper.captureChildView(target, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isHorizontal() && dragDirectMode != DragDirectMode.VERTICAL ? horizontalDragRange : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return !isHorizontal() && dragDirectMode != DragDirectMode.HORIZONTAL ? verticalDragRange : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dragEdge == DragEdge.LEFT) {
                return Math.min(Math.max(left, 0), horizontalDragRange);
            } else if (dragEdge == DragEdge.RIGHT) {
                return Math.min(Math.max(left, -horizontalDragRange), 0);
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (dragEdge == DragEdge.TOP) {
                return Math.min(Math.max(top, 0), verticalDragRange);
            } else if (dragEdge == DragEdge.BOTTOM) {
                return Math.min(Math.max(top, -verticalDragRange), 0);
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            draggingOffset = isHorizontal() ? Math.abs(left) : Math.abs(top);
            int range = getDragRange();
            if (range <= 0) {
                return;
            }
            float fractionAnchor = Math.min(1f, (float) draggingOffset / (range * FINISH_ANCHOR_RATIO));
            float fractionScreen = Math.min(1f, (float) draggingOffset / range);
            if (swipeBackListener != null) {
                swipeBackListener.onViewPositionChanged(fractionAnchor, fractionScreen);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && draggingOffset > 0 && draggingOffset >= getDragRange()) {
                finish();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (draggingOffset == 0) {
                return;
            }
            int range = getDragRange();
            float velocity;
            switch (dragEdge) {
                case LEFT:
                    velocity = xvel;
                    break;
                case RIGHT:
                    velocity = -xvel;
                    break;
                case TOP:
                    velocity = yvel;
                    break;
                default:
                    velocity = -yvel;
                    break;
            }
            boolean back = draggingOffset >= range * FINISH_ANCHOR_RATIO || velocity > AUTO_FINISHED_SPEED_LIMIT;
            int finalLeft = 0;
            int finalTop = 0;
            if (back) {
                switch (dragEdge) {
                    case LEFT:
                        finalLeft = range;
                        break;
                    case RIGHT:
                        finalLeft = -range;
                        break;
                    case TOP:
                        finalTop = range;
                        break;
                    default:
                        finalTop = -range;
                        break;
                }
            }
            if (viewDragHelper.settleCapturedViewAt(finalLeft, finalTop)) {
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }
        }
    }
}
