/*
 * Singleton of host-side hooks. It stores a boolean preference and posts a bus event, sets the
 * current page title on a shared parameter object, and installs the plugin-click listener on the
 * internal SDK singleton. A private helper records, after the next layout pass, whether a view is
 * actually on screen.
 */
package com.pingan.anydoor.anydoormain;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.ParamInfoInternal;
import com.pingan.anydoor.sdk.common.prefs.SharedPrefUtil2;

public class PAHostCustomMade {
    private static PAHostCustomMade instance = new PAHostCustomMade();
    private long mLastTime = 0;
    public static PAHostCustomMade getInstance() {
        return instance;
    }

    /**
     * 智能客服是否显示客服在线/离线界面提示
     */
    public void messageCountForExpertsOnline(boolean isShow) {
        // The preference is written before event 50 is posted, so a subscriber that reads it on
        // delivery sees the new value.
        SharedPrefUtil2.putBoolean(PAAnydoorInternal.getInstance().getContext(), "", isShow);
        EventBus.getDefault().post(new PluginBusEvent(50, null));
    }
    /**
     * 智能客服显示的页面title
     */
    public void initCurrentPage(String currentPage) {
        ParamInfoInternal.getInstance().currentPageTitle = currentPage;
    }

    /**
     * 任意门TDData
     */
    private void setIsViewShowTD(final View view, final String model, final String params) {
        // Waits for a global layout so visibility and position are settled; the listener removes
        // itself on its first call, so each call of this method records one event.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view == null) {
                    return;
                }
                try {
                    // removeOnGlobalLayoutListener exists from API 16; older versions use the
                    // deprecated name, which has the same effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // Counts as visible only when the view is VISIBLE and getGlobalVisibleRect
                    // reports some area on screen; a view that is fully clipped or off screen is
                    // recorded as false.
                    boolean isvisibility = view.getVisibility() == View.VISIBLE;
                    if (isvisibility) {
                        Rect r = new Rect();
                        isvisibility = view.getGlobalVisibleRect(r);
                    }
                    PAAnydoorInternal.getInstance().getRymTD().onEventRecord(model, isvisibility, params);
                    Logger.d("sobin-tag", "isvisibility from kHostCurrentPageChanged:" + isvisibility + "/model:" + model);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 任意门插件界面跳转监听
     */
    public void onOpenPluginView(PAAnydoorInternal.ClickPluginListener listener) {
        // Replaces any listener set earlier; passing null clears it.
        PAAnydoorInternal.getInstance().mClickPluginListener = listener;
    }

}
