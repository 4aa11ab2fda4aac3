/*
 * A bottom-docked bar that hosts the main layout view with a drop shadow and, on the right-side
 * variant, a small floating tab with an arrow that sits over the bar. It reacts to its parent's
 * paging callbacks: onScrollProgress and onScreenChanged swap which of the tab and the layout view
 * is visible and toggle the layout's outline, and delayed runnables finish those swaps once a page
 * animation has had time to end. Tapping the tab posts a bus event that this same view receives
 * and turns into a snap back to screen 0. It registers itself on the event bus in the constructor
 * and on attach, and unregisters on detach.
 */
package com.pingan.anydoor.anydoornew.frame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoornew.AnydoorTalkingData;
import com.pingan.anydoor.anydoornew.banknewui.AnydoorBKNewLayoutView;
import com.pingan.anydoor.anydoornew.banknewui.centerui.ADArrowView;
import com.pingan.anydoor.anydoornew.banknewui.centerui.AnydoorBKCenterLeftGuideView;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.config.OpenFlags;
import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.common.view.AnyShadowView;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.plugin.LightAppConfigManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

/**
 *主界面框架，作为页面容器，
 */
public class ADCenterView extends BaseScreenFrame {

    /**
     * Main content of the bar; the touch, scroll-limit and visibility logic below all consults it.
     */
    private AnydoorBKNewLayoutView layoutView;
    /**
     * Floating tab; created only when rightSide is true, so null checks on it also tell the two
     * variants apart.
     */
    private RelativeLayout rightFloatContainer;
    /**
     * Created once by getFadeAnimation and reused for every fade-in of the tab.
     */
    private Animation fadeAnimation;
    /**
     * Set only together with rightFloatContainer, so it is non-null whenever that container is.
     */
    private ADArrowView arrowView;
    /**
     * Extra width beyond the screen that the bar is given; swipe thresholds subtract it from
     * getWidth().
     */
    private int barWidth = 0;

    public ADCenterView(@NonNull Context context, boolean rightSide) {
        super(context, rightSide);

        setClipChildren(false);
        // One grid unit is used as the height of the bar, the shadow base and the floating tab.
        final int gridUnit = ScreenAdapter.getInstance().getGridUnit();
        int defaultWidth = ViewTools.getScreenWidth(context);
        barWidth = ScreenAdapter.getInstance().getDefaultSize();
        final int rayLayoutW = defaultWidth;
        FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, gridUnit);
        layoutView = new AnydoorBKNewLayoutView(context);
        lp.gravity = Gravity.BOTTOM;
        // The WRAP_CONTENT width is overridden: the bar spans the screen width plus barWidth, so
        // it reaches past the screen edge.
        lp.width = rayLayoutW+barWidth;

        final int roundRectSize = ViewTools.dpToPx(context, 3);
        int shadowHeight = ViewTools.dpToPx(context, 4);

        // The shadow layer is shadowHeight taller than the bar and shares its bottom gravity, so
        // it shows only as a band just above the bar.
        LayoutParams extLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, gridUnit+shadowHeight);
        extLp.gravity = Gravity.BOTTOM;
        extLp.width = rayLayoutW+barWidth;
        int h2 = gridUnit;
        h2 = h2/2;
        AnyShadowView shadowView = new AnyShadowView(context);
        shadowView.setConfig(Color.parseColor("#1A000000"), shadowHeight, 127, 16, 256, Gravity.CENTER);
        // The shadow is added before layoutView so that it draws underneath it.
        addView(shadowView, extLp);

        lp.leftMargin = 1;
        addView(layoutView, lp);

        if (rightSide) {
            rightFloatContainer = new RelativeLayout(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rightFloatContainer.setClipToOutline(true);
                rightFloatContainer.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            int width = view.getWidth();
                            int height = view.getHeight() / 2;
                            int aboveSize = height - roundRectSize;
                            // The rectangle's right edge runs aboveSize past the view width, so
                            // only the left end shows rounded; the radius is half the rectangle's
                            // height, which makes that end a semicircle. Example: height 40 and
                            // roundRectSize 6 give aboveSize 14, rect (6,6) to (width+14,34),
                            // which is 28 tall with radius 14.
                            outline.setRoundRect(roundRectSize, roundRectSize, width + aboveSize,
                                    view.getHeight() - roundRectSize, aboveSize);
                        }
                    }
                });

            }
            // The tab's width comes from ScreenAdapter.computeSizeRatio; it is as tall as the bar
            // and pinned to the bottom-start corner.
            FrameLayout.LayoutParams lp2 = new LayoutParams(ScreenAdapter.getInstance().computeSizeRatio(gridUnit, rightSide), gridUnit);
            lp2.gravity = Gravity.START | Gravity.BOTTOM;

            rightFloatContainer.bringToFront();
            rightFloatContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Event type 15 comes straight back to onEventMainThread below, which marks
                    // the scroll as user-made and snaps to screen 0.
                    EventBus.getDefault().post(new NewUIBusEvent(15, null));
                    AnydoorTalkingData.getInstance().reportHalfCircleClick();
                }
            });
            // The arrow must be created before the container is added, since addArrowView fills
            // the container.
            addArrowView();
            // Added after layoutView, so the tab draws on top of the bar.
            addView(rightFloatContainer,lp2);
            // The tab and the layout view start in opposite states: when the default blue bar is
            // shown, the tab is visible and the layout is hidden with its outline off, and when it
            // is not, the tab is gone and the layout is visible with its outline on.
            rightFloatContainer.setVisibility(ViewConfig.getInstance().isShowDefaultBlueBar()?VISIBLE:GONE);
            layoutView.applyVisibility(ViewConfig.getInstance().isShowDefaultBlueBar()?INVISIBLE:VISIBLE,false);
            layoutView.setOutlineProvider(!ViewConfig.getInstance().isShowDefaultBlueBar());

        }
        // Guarded with isRegistered because onAttachedToWindow registers too.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Places a 12dp arrow at the right edge of the tab, 4dp in from it and centred vertically.
     */
    private void addArrowView() {
        arrowView = new ADArrowView(getContext());
        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.height = ViewTools.dpToPx(getContext(), 12);
        arrowLayoutParams.width = ViewTools.dpToPx(getContext(), 12);
        arrowLayoutParams.rightMargin = ViewTools.dpToPx(getContext(), 4);
        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightFloatContainer.addView(arrowView,arrowLayoutParams);
    }

    @Override
    public boolean isTouchInside(float x, float y) {
        if (layoutView == null) {
            return false;
        }

        if (getCurScreen() == 2) {
            return getVisibility() == VISIBLE && x <= getRight()
                    && x >= ViewTools.getScreenWidth(getContext()) - (ScreenAdapter.getInstance().getItemWidth() + ScreenAdapter.getInstance().getGapPx() + ScreenAdapter.getInstance().getMarginSmall() * 2)
                    && y <= layoutView.getBottom()&&y>=layoutView.getTop();
        }else {
            return getVisibility() == VISIBLE &&
                    x <= getRight() && x >= getLeft()&&y<=layoutView.getBottom()&&y>=layoutView.getTop();
        }

    }

    @Override
    public boolean canScrollLeft(int currentX, int velocityX) {
        if (layoutView == null || layoutView.getCenterView() == null) {
            return true;
        }
        return layoutView.getCenterView().isAtStart();
    }

    @Override
    public boolean canScrollRight(int currentX, int velocityX) {
        if (layoutView == null || layoutView.getCenterView() == null) {
            return false;
        }
        return layoutView.getCenterView().isAtEnd()&&ChannelCacheManager.getInstance().hasGuidePlugin();
    }

    @Override
    public boolean isFastSwipe(int velocity, int ratio) {
        if (ratio > 0 || ratio <= 10) {
            return Math.abs(velocity) > (getWidth()-barWidth) / ratio;
        } else {
            return false;
        }
    }

    private void updateLayoutOffset(int x) {
        if (layoutView != null && layoutView.getCenterView() != null) {
            layoutView.updateRightTips(x, barWidth);
        }
    }

    /**
     * Integer arithmetic divides by 3 before doubling. Example: width 1080 and barWidth 120 give
     * 960/3*2 = 640, so |currentX| must exceed 640.
     */
    private boolean isPastThreshold(int currentX) {
        return Math.abs(currentX) > (getWidth()-barWidth) / 3*2;
    }

    @Override
    public boolean isAtLeft(int scrollX) {
        return scrollX >= (getLeft()+barWidth);
    }

    /**
     * After settling on screen 0, and while the parent is not scroll-locked, a leftover offset
     * that is more than 80% of barWidth but no more than barWidth snaps the parent on to screen 1
     * with duration -1. Example: barWidth 100 and scrollX -90 give 90 > 80 and 90 <= 100, so it
     * snaps; scrollX -50 does not.
     */
    private void maybeShowPeeking(int newScreen, int scrollX) {

        if (newScreen == 0&&!isParentScrolling()) {
            if ((-scrollX > barWidth*0.8) && -scrollX <= barWidth) {
                scrollParentToScreen(1, -1);
            }
        }
    }

    @Override
    public void onScrollProgress(int currentScreen, int direction, int scrollX) {
        super.onScrollProgress(currentScreen, direction, scrollX);
        // While on screen -1 the tab is hidden and the layout view's left part is forced visible
        // if it is not, so the bar shows fully during the drag.
        if (currentScreen == -1 && rightFloatContainer != null) {
            rightFloatContainer.setVisibility(GONE);
            if (layoutView != null) {
                int statusVisibility = layoutView.getLeftViewStatus();
                if (statusVisibility != VISIBLE) {
                    layoutView.applyVisibility(VISIBLE, false);
                }
            }
        } else if (currentScreen == 0) {
            updateLayoutOffset(scrollX);
        }

        // The outline flips only in one case per direction. Moving positive before the threshold
        // turns it on, and moving negative past the threshold turns it off. Other combinations
        // leave it as it is, so small back-and-forth motion does not make it flicker.
        if((currentScreen != 1)&&(layoutView!=null)){

            boolean offset = isPastThreshold(scrollX);
            if (direction > 0 && !offset) {
                layoutView.setOutlineProvider(true);
            } else if (direction < 0 && offset) {
                layoutView.setOutlineProvider(false);
            }
        }
    }

    @Override
    public void onScreenChanged(int newScreen, boolean animated, int duration, int scrollX) {
        // super records newScreen first; the delayed tab task depends on this when it later checks
        // getCurScreen().
        super.onScreenChanged(newScreen, animated, duration, scrollX);
        if (rightFloatContainer != null) {
            if (newScreen == 0) {

                if (rightFloatContainer.getVisibility() == VISIBLE) {
                    rightFloatContainer.setVisibility(GONE);
                }

                if (layoutView != null) {
                    layoutView.setOutlineProvider(true);
                    layoutView.applyVisibility(VISIBLE, false);
                }

            } else {
                // The tab reappears only after the page animation's duration. Removing the pending
                // task first keeps at most one in the queue when screens change quickly.
                removeCallbacks(getRightFloatRunnable());
                postDelayed(getRightFloatRunnable(), duration);

                if (newScreen == -1) {
                    if (layoutView != null) {
                        layoutView.setOutlineProvider(false);
                        // arrowView is non-null here because it is created with
                        // rightFloatContainer, which this branch has already checked.
                        arrowView.setVisibility(VISIBLE);
                    }
                }
            }
        }

        if (layoutView != null && layoutView.getCenterView() != null) {
            // Every screen change clears the centre content's scroll state.
            layoutView.getCenterView().resetScrollState();
        }
        if (newScreen == 0) {
            if (layoutView != null){
                // The break animation is not started while the left guide is showing.
                if(!AnydoorBKCenterLeftGuideView.guideShowing){
                    layoutView.setBreakAnimtion(true);
                }
            }
            Logger.d("ADCenterView", "screen right is start Animation");
            LightAppConfigManager.getInstance().dismissGuideDelayed();
            // After the snap's duration, the right tips are re-laid out with a fixed offset of 1.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayoutOffset(1);
                }
            }, duration);
        } else if (newScreen == 1) {
            if (layoutView != null){
                layoutView.setBreakAnimtion(false);
            }
            Logger.d("ADCenterView", "screen right is stop Animation");
        }

        // Runs for every new screen, but acts only on screen 0.
        maybeShowPeeking(newScreen, scrollX);
    }

    /**
     * The duration is applied only when the animation is first created, so later calls with
     * another duration still get the first one.
     */
    private Animation getFadeAnimation(int duration) {
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(0f, 1f);
            fadeAnimation.setDuration(duration);
        }
        return fadeAnimation;
    }

    private Runnable rightFloatTask = null;

    private Runnable peekingTask = null;

    /**
     * Created once so that removeCallbacks can match the same instance that was posted. When it
     * runs it acts only if the view is still on screen -1. It then fades the tab in if it is
     * hidden and hides the layout view with INVISIBLE, which keeps its space.
     */
    private Runnable getRightFloatRunnable() {
        if (rightFloatTask == null) {
            rightFloatTask = new Runnable() {
                @Override
                public void run() {
                    if (rightFloatContainer != null
                            && getCurScreen() == -1) {
                        if (rightFloatContainer.getVisibility() != VISIBLE) {
                            rightFloatContainer.setVisibility(VISIBLE);
                            rightFloatContainer.startAnimation(getFadeAnimation(300));
                        }
                        if (layoutView != null) {
                            layoutView.applyVisibility(View.INVISIBLE, false);
                        }
                    }
                }
            };
        }
        return rightFloatTask;
    }


    /**
     * Also a single cached instance so it can be debounced. When it runs it re-checks screen -1
     * and canShowPeeking, since either may have changed during the 300 ms delay. It then scrolls
     * to screen 2, shows the layout view with the animated flag set and hides the arrow.
     */
    private Runnable getScreenPeekingRunnable() {
        if (peekingTask == null) {
            peekingTask = new Runnable() {
                @Override
                public void run() {
                    if (getCurScreen() == -1 && canShowPeeking) {
                        scrollParentToScreen(2, 300);
                        if (layoutView != null) {
                            layoutView.applyVisibility(VISIBLE, true);
                        }
                        if (arrowView != null){
                            arrowView.setVisibility(GONE);
                        }
                    }

                }
            };
        }
        return peekingTask;
    }

    /**
     * Gates peeking both when event 14 arrives and when the delayed task runs.
     */
    private boolean canShowPeeking = true;

    public void setCanShowPeeking(boolean showPeeking) {
        canShowPeeking = showPeeking;
    }

    /**
     * Handles bus events by type: 15 snaps back to centre as a user scroll, and 14 schedules a
     * peek when feature flag 0x21 is open and peeking is allowed. Repeated 14 events restart the
     * 300 ms delay.
     */
    public void onEventMainThread(NewUIBusEvent event) {
        switch (event.getType()) {
            case 15:
                Logger.d("ADCenterView", "EVENT_GO_TO_CENTER_VIEW_BY_USERSCROLLED");
                setUserScrolled(true);
                scrollParentToCenter();
                break;
            case 14:
                Logger.d("ADCenterView", "onEventMainThread,EVENT_GO_TO_PEEKING");
                if ((OpenFlags.getInstance().isOpen(0x21))
                        && canShowPeeking
                ) {
                    removeCallbacks(getScreenPeekingRunnable());
                    postDelayed(getScreenPeekingRunnable(), 300);
                }
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach has unregistered it; the guard stops a double
        // registration on the first attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters to match the registration made in the constructor and on attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
