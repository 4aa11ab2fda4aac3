/*
 * Hosts a horizontally paged container and moves it between the left, centre and right screens in
 * response to host scrolling, event-bus messages and user swipes. initView builds the
 * PagedSwipeLayout and wires its callbacks to H5 and event-bus reporting, and may add the one-time
 * guide overlay on top. Host scroll positions arrive through onScrollChanged, which turns a
 * crossed threshold into a showScreenAnim call. The current screen is read back from screenLayout
 * on each decision, so the layout is the single source of truth. The view is registered on the
 * default EventBus while alive and unregistered on detach.
 */
package com.pingan.anydoor.anydoornew.banknewui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoornew.frame.PagedSwipeLayout;
import com.pingan.anydoor.anydoornew.frame.ScreenCallback;
import com.pingan.anydoor.anydoorui.module.bkbanner.BkBannerManager;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.prefs.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

public class AnydoorBkView extends RelativeLayout {

    private final String TAG = getClass().getSimpleName();

    // 屏幕编号：-1 左屏，0 中屏，1 右屏，2 窥视状态
    PagedSwipeLayout screenLayout;
    private NewUserGuideView guideView;//新手引导
    /**
     * Makes the type 7 NewUIBusEvent go out at most once per view instance, whichever scroll or
     * screen-change callback fires first.
     */
    private boolean scrollEventSent;

    /**
     * 每屏动画时间
     */
    private final int ANIM_DURATION = 500;
    /**
     * Despite its name this holds the last clamped scroll position passed through onScrollChanged,
     * not a screen number, so repeated calls at the same position do not restart the animation.
     */
    private int lastTargetScreen = -1;
    /**
     * When true, onScrollChanged ignores host scrolling and returns false; nothing shown here sets
     * it.
     */
    private boolean scrollLocked = false;
    /**
     * Passed to the PagedSwipeLayout constructor at creation, so changing it later has no effect
     * on the existing layout.
     */
    private boolean snapEnabled = true;

    public AnydoorBkView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Registration happens in the constructor and on attach, and here it is removed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Every attach snaps back to the centre screen before the view is laid out, which also
        // replaces the left screen chosen in initView when the default bar is configured.
        if (screenLayout != null)
            screenLayout.setCurrentScreen(0);
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView(final Context context) {
        screenLayout = new PagedSwipeLayout(getContext(), snapEnabled);
        screenLayout.setOnScrollListener(new ScreenCallback() {
            @Override
            public void onScrollProgress(int screen, int scroll, int dx) {
                // Once the flag is set, further scroll progress is not reported again for this
                // instance.
                if (!scrollEventSent) {
                    scrollEventSent = true;
                    EventBus.getDefault().post(new NewUIBusEvent(7, null));
                }
            }

            @Override
            public void onScreenChanged(int newScreen, boolean finished, int oldScreen, int direction) {
                // Only a completed change reports to H5 and the UI status callback; the status
                // flag is false only for the left screen (-1), so the centre, right and peeking
                // screens all count as visible.
                if (finished) {
                    PAAnydoorInternal.getInstance().sendViewPageToH5(screenName(newScreen));
                    PAAnydoorInternal.getInstance().invokeUIStatusCallback(newScreen != -1, newScreen );
                }
                if (!scrollEventSent) {
                    scrollEventSent = true;
                    EventBus.getDefault().post(new NewUIBusEvent(7, null));
                }
                // Reaching the right screen is saved in the channel cache whether or not the
                // change has finished.
                if (newScreen == 1) {
                    ChannelCacheManager.getInstance().saveSnapToRight();
                }
            }


        });
        addView(screenLayout);
        // Starts on the left screen when the default bar is configured; otherwise the layout keeps
        // its own starting screen.
        if (ViewConfig.getInstance().isShowDefaultBlueBar()) {
            screenLayout.setCurrentScreen(-1);
        }

        // The guide is added after screenLayout, so as a later child of this RelativeLayout it
        // draws on top of the pages.
        showGuide();

        Tools.setViewGrey(this);
        // Guarded because onAttachedToWindow also registers; registering twice would be rejected
        // by the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    public void onEventMainThread(NewUIBusEvent event) {
        // Type 1 is only logged here; no UI change follows.
        if (event.getType() == 1) {
            Logger.d("AnydoorNewView", "- setMainPageColor()");
        }
    }

    public void onEventMainThread(PluginBusEvent event) {
        switch (event.getType()) {
            // Animates to the centre only when not already there and then posts a type 13 event;
            // the H5 reply below is sent whenever screenLayout exists, even if no move was needed.
            case 61:
                Logger.d(TAG, "EVENT_NEWUI_GOTOMAIMPAGE");
                if (screenLayout != null) {
                    int screen = screenLayout.getCurrentScreen();
                    if (screen != 0) {
                        screenLayout.snapToScreen(0, ANIM_DURATION);
                        EventBus.getDefault().post(new NewUIBusEvent(13, null));
                    }
                    // The event parameter is cast to HFJsCallbackParam, so a type 61 event must
                    // carry that parameter type.
                    ADH5IfManager.postEventJson((HFJsCallbackParam) event.getParam(), 1001, "success");
                }
                break;
            case 62:
                Logger.d(TAG, "EVENT_NEWUI_GOTORIGHTPAGE");
                // Moves to the right screen only if it is not already shown and the channel cache
                // reports a guide plugin; otherwise the event is silently ignored.
                if (screenLayout != null && screenLayout.getCurrentScreen() != 1
                        && ChannelCacheManager.getInstance().hasGuidePlugin()) {
                    screenLayout.snapToScreen(1, ANIM_DURATION);

                }
                break;
            case 65:
                Logger.d(TAG, "EVENT_NEWUI_RIGHTSPRINGANIM");
                // Plays a peek-and-return animation with the standard duration and a 50 ms value
                // passed as the second argument.
                if (screenLayout != null)
                    screenLayout.peekAndReturn(ANIM_DURATION, 50L);
                break;
        }
    }

    /**
     * 根据宿主的滑动位置切换中屏与左屏
     *
     * @param duration         动画时长
     * @param top              滑动位置下限
     * @param currentTabHeight 滑动位置上限
     * @param scrollY          当前滑动位置
     * @param baseTop          切换阈值
     * @return 被锁定时返回false
     */
    public boolean onScrollChanged(int duration, int top, int currentTabHeight, int scrollY, int baseTop, boolean isEventTouch) {

        // A false return means the position was ignored entirely and lastTargetScreen is left
        // untouched.
        if (scrollLocked) {
            return false;
        }

        // The position is clamped into [top, currentTabHeight]; with top 0 and currentTabHeight
        // 1200, a scrollY of -40 becomes 0 and 1500 becomes 1200.
        int scrolled = scrollY >= top ? scrollY : top;
        if (scrolled > currentTabHeight) //滑过头了
            scrolled = currentTabHeight;
        // With baseTop 300, a clamped 500 hides (centre to left) and a clamped 100 shows (left to
        // centre); a position exactly equal to baseTop triggers nothing, and true is still
        // returned.
        if (scrolled > baseTop && lastTargetScreen != scrolled) { //目的屏变化，开启动画
            lastTargetScreen = scrolled;
            showScreenAnim(duration, false, isEventTouch);
        } else if (scrolled < baseTop && lastTargetScreen != scrolled) {
            lastTargetScreen = scrolled;
            showScreenAnim(duration, true, isEventTouch);
        }
        return true;
    }

    /**
     * Only acts while the left screen is shown; from any other screen it returns false without
     * touching the layout.
     */
    public boolean scrollToLeftPage(boolean userScrolled) {
        if (screenLayout != null && screenLayout.getCurrentScreen() == -1)
            return screenLayout.postNewUiEvent(userScrolled);
        else
            return false;
    }

    /**
     * show为true时从左屏切到中屏，否则从中屏切到左屏；
     * duration小于0时使用ANIM_DURATION
     *
     * @param show
     */
    public void showScreenAnim(int duration, boolean show, boolean isEventTouch) {
        if (screenLayout == null) {
            return;
        }

        int curScreen = screenLayout.getCurrentScreen();
        int toScreen;
        // The peeking state always resolves to the left screen in 300 ms, regardless of show,
        // duration or touch state.
        if (curScreen == 2) {
            screenLayout.snapToScreen(-1, 300);
            Logger.d("AnydoorBkView", "SCREEN_PEEKING now is visible , go to SCREEN_LEFT ");
            return;
        }

        // Touch-driven requests are dropped once the user has swiped manually, until
        // resetUserScrolled clears the flag.
        if (isEventTouch && isUserScrolled()) {
            Logger.d("AnydoorBkView", "showScreenAnimView isUserScrolled return...");
            return;
        }
        // Showing is only allowed from the left screen and hiding only from the centre; the right
        // screen never moves through this method.
        if (show && curScreen != -1) {
            Logger.d("AnydoorBkView", "showScreenAnimView now is visible not left return");
            return;
        } else if (!show && curScreen != 0) {
            Logger.d("AnydoorBkView", "hide showScreenAnimView now is not center return");
            return;
        }

        toScreen = show ? 0 : -1;
        Logger.d("AnydoorBkView", show + "  showScreenAnimView curScreen=" + curScreen + " toScreen=" + toScreen);
        if (toScreen == curScreen) {
            Logger.d("AnydoorBkView", "  showScreenAnimView curScreen=toScreen return");
            return;
        }
        // While the banner is shown and not swipeable, the move is refused and only the blue-bar
        // flag in ViewConfig is raised.
        if (BkBannerManager.getInstance().isBannerShown() && !BkBannerManager.getInstance().isSwipeable()) { //弹屏显示且不可滑动时，不切换屏幕

            ViewConfig.getInstance().setShowBluerBar(true);

            return;

        }


        // The special duration -666 also resets lastTargetScreen to 0, and being negative it then
        // falls through to ANIM_DURATION below.
        if (duration == -666) {
            lastTargetScreen = 0;
        }

        // Any negative duration, not only -666, is replaced by the 500 ms default.
        if (duration < 0) {
            duration = ANIM_DURATION;
        }
        Logger.d("AnydoorBkView", show + "  showScreenAnimView snapToScreen");
        if (show) {
            screenLayout.snapToScreen(0, duration);
        } else {
            screenLayout.snapToScreen(-1, duration);
        }
    }

    public boolean isUserScrolled() {
        return screenLayout != null && screenLayout.isUserScrolled();
    }

    public void resetUserScrolled() {
        if (screenLayout != null)
            screenLayout.setUserScrolled(false);
    }

    /**
     * setup的时候判断显示
     */
    private void showGuide() {
        // The guide is shown at most once per stored preferences; clearing the app's preferences
        // brings it back.
        boolean shown = SharedPrefUtil2.getBoolean(getContext(), "rymShowGuide", false);
        if (shown) { //已经显示过了
            return;
        }

        int gridUnit = ScreenAdapter.getInstance().getGridUnit();
        int screenWidth = ViewTools.getScreenWidth(getContext());
        // The guide is a full-screen-wide strip one grid unit tall, pinned to the bottom of this
        // view.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, gridUnit);
        guideView = new NewUserGuideView(getContext());
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(guideView, lp);
        // The flag is written as soon as the guide is added, not when it is dismissed, so closing
        // the app mid-guide still counts as shown.
        SharedPrefUtil2.putBoolean(getContext(), "rymShowGuide", true);
        // Posts type 12 with argument 0; NewUserGuideView.dismiss posts the same type with
        // argument 1.
        EventBus.getDefault().post(new NewUIBusEvent(12, null, 0));
    }

    public boolean isGuideVisible() {
        // Returns false once the guide has been dismissed or detached, since both paths set it to
        // GONE.
        return guideView != null && guideView.getVisibility() == View.VISIBLE;
    }


    private String screenName(int screen) {
        switch (screen) {

            case -1:
                return "Left";
            case 0:
                return "Center";

            case 1:
                return "Right";
            // Any other value, including the peeking state 2, is reported as "Center".
            default:
                return "Center";

        }

    }

}
