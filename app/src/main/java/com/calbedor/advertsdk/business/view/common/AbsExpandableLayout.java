/*
 * Builds a vertical layout with a header frame above a content frame. It opens or closes the
 * content by animating the content frame's bottom margin between minus its measured height and
 * zero. setContentView adds a pre-draw listener that takes that height once and starts the content
 * collapsed, and a layout-change listener raises the height if the content later grows.
 * toggleAction, expand and collapse share the isOpened and isAnimationRunning flags so only one
 * animation runs at a time, and an optional ExpandListener hears the start and end of each.
 * Subclasses supply only the duration, and setContentView must run before toggling, because with a
 * zero height the animation moves nothing.
 */
package com.calbedor.advertsdk.business.view.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class AbsExpandableLayout extends LinearLayout
{

    /**
     * The START codes are sent right after the animator starts. The END codes come from its end
     * callback, once the final margin and the flags are set.
     */
    public interface ExpandListener
    {
        public static final int ACTION_EXPAND_START = 10;
        public static final int ACTION_EXPAND_END = 11;
        public static final int ACTION_COLLAPSE_START = 12;
        public static final int ACTION_COLLAPSE_END = 13;

        public void onAction(int action);
    }

    private Context context;

    /**
     * When false, toggleAction, expand and collapse all return without changes; reset and
     * requestLayoutBottomMargin still work.
     */
    private boolean isExpandable = true;

    private FrameLayout headerLayout;
    private FrameLayout contentLayout;
    /**
     * Zero means not measured yet. The pre-draw listener fills it in, and the layout-change
     * listener only ever raises it.
     */
    private int contentHeight;
    private boolean isOpened;
    /**
     * Set when an animation starts and cleared when it ends, so calls to expand or collapse during
     * an animation are dropped, not queued.
     */
    private boolean isAnimationRunning;
    private ExpandListener expandListener;

    public AbsExpandableLayout(Context context)
    {
        this(context, null);
    }

    public AbsExpandableLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AbsExpandableLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init()
    {
        headerLayout = new FrameLayout(context);
        contentLayout = new FrameLayout(context);
        // The content frame starts GONE, so it takes no space until setContentView makes it
        // visible. Both frames use LinearLayout params, which the cast in
        // requestLayoutBottomMargin relies on.
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams headerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerLayout, headerLayoutParams);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentLayout, contentLayoutParams);
        contentLayout.setVisibility(View.GONE);
    }

    public void setHeaderView(View headerView)
    {
        if (headerView != null)
        {
            // A view already attached elsewhere is detached by clearing its whole former parent,
            // so any siblings there are removed as well.
            ViewGroup parent = (ViewGroup) headerView.getParent();
            if (parent != null)
            {
                parent.removeAllViews();
            }
            headerLayout.removeAllViews();
            headerLayout.addView(headerView);
        }
    }

    public void setContentView(View contentView)
    {
        if (contentView != null)
        {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null)
            {
                parent.removeAllViews();
            }
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
            // The pre-draw listener is added before the frame becomes visible, so the first draw
            // pass after that can read its measured height.
            contentLayout.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.addOnLayoutChangeListener(new OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom)
                {
                    int newMeasureHeight = contentLayout.getMeasuredHeight();
                    // Reacts only when the height is known and the content became taller. With
                    // contentHeight 200 and a new measure of 260, the margin becomes -260 and the
                    // layout counts as closed, even if it was open. Shrinking content keeps the
                    // old height.
                    if (newMeasureHeight != 0 && contentHeight != 0 && contentHeight < newMeasureHeight)
                    {
                        // content grew: remember the new height and keep it collapsed
                        contentHeight = newMeasureHeight;
                        requestLayoutBottomMargin(-contentHeight);
                        isOpened = false;
                    }
                }
            });
        }
    }

    public void toggleAction()
    {
        if (!isExpandable)
            return;

        // The outcome depends on isOpened, which changes only when an animation ends, so a toggle
        // during an animation is dropped by expand or collapse.
        if (isOpened)
        {
            collapse();
        }
        else
        {
            expand();
        }
    }

    protected void expand()
    {
        if (isAnimationRunning)
        {
            return;
        }
        if (!isExpandable)
            return;

        isAnimationRunning = true;
        // With contentHeight 300, the bottom margin runs from -300 up to 0, slowing toward the
        // end, and each frame applies it through requestLayoutBottomMargin.
        ValueAnimator marginAnimator = ValueAnimator.ofInt(-contentHeight, 0);
        marginAnimator.setDuration(getDuration());
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                requestLayoutBottomMargin((Integer) animation.getAnimatedValue());
            }
        });
        marginAnimator.setInterpolator(new DecelerateInterpolator());
        marginAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The exact end value is applied again before the flags change and the listener is
                // told.
                requestLayoutBottomMargin(0);
                isOpened = true;
                isAnimationRunning = false;

                if (expandListener != null)
                {
                    expandListener.onAction(ExpandListener.ACTION_EXPAND_END);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        marginAnimator.start();
        if (expandListener != null)
        {
            expandListener.onAction(ExpandListener.ACTION_EXPAND_START);
        }
    }

    protected void collapse()
    {
        if (isAnimationRunning)
        {
            return;
        }

        if (!isExpandable)
        {
            return;
        }

        isAnimationRunning = true;
        // The mirror of expand: with contentHeight 300, the margin runs from 0 down to -300.
        ValueAnimator marginAnimator = ValueAnimator.ofInt(0, -contentHeight);
        marginAnimator.setDuration(getDuration());
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                requestLayoutBottomMargin((Integer) animation.getAnimatedValue());
            }
        });
        marginAnimator.setInterpolator(new DecelerateInterpolator());
        marginAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // contentHeight is read again here, so a height raised during the animation is the
                // one the final margin uses.
                requestLayoutBottomMargin(-contentHeight);
                isOpened = false;
                isAnimationRunning = false;

                if (expandListener != null)
                {
                    expandListener.onAction(ExpandListener.ACTION_COLLAPSE_END);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });

        marginAnimator.start();
        if (expandListener != null)
        {
            expandListener.onAction(ExpandListener.ACTION_COLLAPSE_START);
        }
    }

    public boolean isOpened()
    {
        return isOpened;
    }

    /**
     * Jumps straight to the collapsed state without animating or telling the listener, and clears
     * both flags.
     */
    public void reset()
    {
        requestLayoutBottomMargin(-contentHeight);
        isOpened = false;
        isAnimationRunning = false;
    }

    /**
     * A negative bottom margin shrinks the space the content frame takes in this vertical layout:
     * at minus its height it takes none, and at zero it is fully shown. setLayoutParams then asks
     * for a new layout pass.
     */
    public void requestLayoutBottomMargin(int bottomMargin)
    {
        if (contentLayout != null)
        {
            LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    public void setExpandable(boolean expandable)
    {
        isExpandable = expandable;
    }

    public int getContentHeight()
    {
        return contentHeight;
    }

    public void setExpandListener(ExpandListener expandListener)
    {
        this.expandListener = expandListener;
    }

    /**
     * The length of both animations in milliseconds, as passed to ValueAnimator.setDuration.
     */
    protected abstract int getDuration();

    private final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener()
    {
        @Override
        public boolean onPreDraw()
        {
            // Acts only while the height is unknown; once the height is set, later passes draw
            // normally.
            if (contentHeight == 0)
            { // first measurement of the content
                contentHeight = contentLayout.getMeasuredHeight();
                if (contentHeight == 0)
                {// not measured yet, wait for the next pass
                    return true;
                }
                // Removed after the first non-zero measurement, so the height is taken only once.
                // Returning false cancels this draw, so the content is not shown open before the
                // collapsed margin takes effect.
                contentLayout.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
                // start collapsed: hide the content behind a negative bottom margin
                requestLayoutBottomMargin(-contentHeight);
                isOpened = false;
                return false;
            }
            return true;
        }
    };

}
