/*
 * Owns the single current AnydoorBkView and is the entry point the host uses to create, show,
 * hide, scroll and remove it. createView replaces the held view, optionally adds it to the
 * activity's content area, and hands it to the caller's callback. Later calls such as onScroll,
 * showScreen and the margin helpers all act on that held view and return quietly when there is
 * none. Visibility changes are applied on the main thread, posting through a lazily created
 * main-looper Handler when called from elsewhere.
 */
package com.pingan.anydoor.anydoornew.banknewui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.pingan.anydoor.anydoornew.AnydoorTalkingData;
import com.pingan.anydoor.anydoorui.nativeui.ICreateAnydoorViewCallback;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

public class BkViewManager {
    /**
     * The holder class defers construction until getInstance is first called, relying on class
     * initialisation for one-time creation.
     */
    public static class SingletonHolder {
        static final BkViewManager INSTANCE = new BkViewManager();
    }

    private Handler handler = null;
    private long lastShowTime;
    /**
     * The most recently created view; it is replaced on each createView and cleared only by
     * removeView2.
     */
    private AnydoorBkView bkView;


    private BkViewManager() {
    }

    public static BkViewManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Handler getHandler() {
        // Created on first use and bound to the main looper, so posted work always runs on the UI
        // thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }


    /**
     * 创建AnydoorBkView
     *
     * @param act
     * @param callback
     */
    public void createView(final Activity act, final AnyDoorViewConfig anyDoorConfig
            , final ICreateAnydoorViewCallback callback) {

        // With a missing activity or config nothing changes: the old view stays held and the
        // callback is not called.
        if (act == null || anyDoorConfig == null) {
            Logger.d("CreateAnydoorView -ViewBKManager", "add view -- the param is null ");
            return;
        }
        lastShowTime = System.currentTimeMillis();
        // The previous view is kept only so it can be detached below before the new one is added.
        final AnydoorBkView oldView = bkView;
        bkView = new AnydoorBkView(act);
        // This is a process-wide animator setting, so it affects every property animation in the
        // app, not just this view.
        ObjectAnimator.setFrameDelay(33L);
        if (bkView != null) {
             // The new view starts INVISIBLE, not GONE, when the config is hidden, so it still
             // takes part in layout.
             bkView.setVisibility(anyDoorConfig.isVisible() ? View.VISIBLE : View.INVISIBLE);
            Logger.d("CreateAnydoorView -ViewBKManager", "add view -- set Visiable =" + anyDoorConfig.isVisible());
        }

        Logger.d("CreateAnydoorView -ViewBKManager", "add view -- new View PAAnydoorInternal.getInstance().getSdkModle()="
                + PAAnydoorInternal.getInstance().getSdkModle());

        // The view is added to the window only in portrait, when the config asks for it and the
        // SDK mode string is "0003"; otherwise it is only handed to the callback.
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && anyDoorConfig.isAddInWindow()) {

            if ("0003".equals(PAAnydoorInternal.getInstance().getSdkModle())) {
                // The old view is removed only if it sits in this activity's decor view, so a view
                // attached to another activity is left where it is.
                if (oldView != null && oldView.getParent() != null
                        && oldView.getRootView() == act.getWindow().getDecorView()) {
                    ((ViewGroup) oldView.getParent()).removeView(oldView);
                }
                if (bkView != null && bkView.getParent() != null) {
                    Logger.d("CreateAnydoorView -ViewBKManager", "add view -- new View reurn mAnydoorView.getParent() != null");
                    return;
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The bottom margin keeps the full-size view clear of host content along the
                // bottom edge.
                params.bottomMargin = anyDoorConfig.getmBottomPadding();

                // addContentView places the view in the window's content FrameLayout, which is why
                // the margin helpers below cast to FrameLayout.LayoutParams.
                if (act != null && !act.isFinishing() && bkView != null) {
                    Logger.d("CreateAnydoorView -ViewBKManager", "add view -- new View end 1");
                    act.getWindow().addContentView(bkView, params);
                }
            }

        }
        if (callback != null) {
            UIManager.getInstance().setCreateAnydoorViewCallback(callback);
            // When the host embeds the view itself, any existing parent is detached in mode "0003"
            // so the host can add it without an already-has-parent error.
            if (!anyDoorConfig.isAddInWindow()) {
                if (bkView != null && bkView.getParent() != null) {
                    if ("0003".equals(PAAnydoorInternal.getInstance().getSdkModle())) {
                        ((ViewGroup) bkView.getParent()).removeView(bkView);
                    }
                }
            }

            Logger.d("CreateAnydoorView -ViewBKManager", "add view -- new View end 2");
            // The callback receives the new view even when it was not added to a window.
            callback.callback(bkView);
        }

    }

    public void setViewVisible(final boolean visible) {
        Logger.d("CreateAnydoorView -ViewBKManager", " view--- old View isVisible= " + visible);
        // The flag is stored in the shared config first, so a view created later picks it up
        // through createView.
        if (ViewConfig.getInstance().getAnyDoorViewConfig() != null) {
            ViewConfig.getInstance().getAnyDoorViewConfig().setVisible(visible);
        }
        // Runs immediately on the UI thread; from any other thread it is posted, so the view
        // changes slightly later than the config.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            applyVisibility(visible);
        else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    applyVisibility(visible);
                }
            });
        }

    }

    private void applyVisibility(boolean visible){
        if (bkView != null) {
            bkView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            // Visibility is reported only when a view exists; with no view the change lives only
            // in the config.
            AnydoorTalkingData.getInstance().reportAnyDoorVisibility(visible);
        }
    }

    /**
     * 宿主滚动时根据滑动位置切换屏幕
     *
     * @param duration         动画时长，小于0时使用默认时长
     * @param scrollY          被滚动的内容控件当前正在被滑动的Y坐标
     * @param mSensorToTop     切换屏幕的滑动阈值
     */
    public void onScroll(int duration, ScrollView mScrollView,
                         int scrollY, int mSensorToTop, boolean isEventTouch) {
        if (bkView == null)
            return;
        if (bkView.isGuideVisible()) //引导显示中，不处理滚动逻辑
            return;
        if (bkView.getVisibility() != View.VISIBLE)
            return;

        int currentTabHeight = 0;
        // The range is content height minus viewport height; a 2000 px child in an 800 px
        // ScrollView gives 1200, and with no child it stays 0, so every positive scrollY returns
        // early.
        if (mScrollView != null && mScrollView.getChildCount() > 0)
            currentTabHeight = mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight();

        // Positions at or beyond either end are snapped back into range and not forwarded, so the
        // screen only switches on positions strictly inside (0, range).
        if (scrollY <= 0 && mScrollView != null) {  //超顶
            mScrollView.scrollTo(mScrollView.getScrollX(), 0);
            return;
        } else if (scrollY >= currentTabHeight && mScrollView != null) { //超底了
            mScrollView.scrollTo(mScrollView.getScrollX(), currentTabHeight);
            return;
        }
        // Top is fixed at 0 and the sensor value is used as the switching threshold, so with range
        // 1200 and sensor 300 a scrollY of 500 hides the centre screen.
        bkView.onScrollChanged(duration, 0, currentTabHeight, scrollY, mSensorToTop, isEventTouch);
    }

    public boolean isViewUserScrolled() {
        return bkView != null && bkView.isUserScrolled();
    }

    public void resetViewUserScrolled() {
        if (bkView != null)
            bkView.resetUserScrolled();
    }

    public void showScreen(int positon, boolean show, boolean scrolledOnY) {
        // Ignored unless the view is visible and the guide is not showing, matching the checks in
        // onScroll.
        if (bkView != null && bkView.getVisibility() == View.VISIBLE) {
            if (bkView.isGuideVisible()) //引导显示中，不处理滚动逻辑
                return;
            // positon is forwarded as the animation duration, so a negative value selects the
            // view's default duration.
            bkView.showScreenAnim(positon, show, scrolledOnY);
        }
    }

    public void scrollBkViewToLeft(boolean isUserScrolled) {
        if (bkView != null) {
            // The return value is dropped; the call only acts while the left screen is showing.
            bkView.scrollToLeftPage(isUserScrolled);
            Logger.d("ADCenterView", "宿主通知滑动停止滚动");
        }
    }

    public int getBottomMargin() {
        int bottomMargin = 0;
        if (bkView != null) {
            // The cast assumes a FrameLayout parent as after addContentView; parameters of another
            // layout type would throw ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bkView.getLayoutParams();
            if (params != null) {
                bottomMargin = params.bottomMargin;
            }
        }
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        if (bkView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bkView.getLayoutParams();
            if (params != null) {
                params.bottomMargin = bottomMargin;
                // Reassigning the parameters makes the view request a new layout so the margin
                // takes effect.
                bkView.setLayoutParams(params);
            }
        }
    }

    public int getTopMargin() {
        int topMargin = 0;
        if (bkView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bkView.getLayoutParams();
            if (params != null) {
                topMargin = params.topMargin;
            }
        }
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        if (bkView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bkView.getLayoutParams();
            if (params != null) {
                params.topMargin = topMargin;
                bkView.setLayoutParams(params);
            }
        }
    }

    public void scrollViewTo(int x, int y) {
        if (bkView != null) {
            // Scrolls the view's contents within its own bounds; its position in the parent does
            // not change.
            bkView.scrollTo(x, y);
        }
    }

    public void removeView2() {
        try {
            Logger.d("CreateAnydoorView -ViewBKManager", "------remove NEW View  UI 1 ");
            // The reference is cleared only when the view has a parent, so a view that was never
            // attached stays held.
            if (bkView != null && bkView.getParent() != null) {
                ((ViewGroup) bkView.getParent()).removeView(bkView);
                bkView.removeAllViews();
                bkView = null;
                Logger.d("CreateAnydoorView -ViewBKManager", "------remove NEW View  UI 2 ");
            }
        } catch (Exception e) {
            Logger.d("CreateAnydoorView -ViewBKManager", "------remove NEW View  UI e= " + e.toString());
        }
    }

}
