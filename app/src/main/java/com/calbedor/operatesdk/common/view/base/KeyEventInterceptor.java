/*
 * Wraps an activity Window's callback so key and touch events reach optional listeners first.
 * startIntercept saves the window's current callback and installs this object. Each
 * Window.Callback method then forwards to the saved callback, or returns false or null when there
 * is none. dispatchKeyEvent and dispatchTouchEvent first ask their listener and stop when it
 * returns true. stopIntercept puts back the callback saved by whichever interceptor is installed.
 */
package com.calbedor.operatesdk.common.view.base;

import android.os.Build;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * 用于
 *    1. activity的按键事件拦截
 *    2. 监听activity的所有touch事件
 * */
public class KeyEventInterceptor implements Window.Callback {
    public interface KeyEventListener {
        /**
         * return true 表示事件被消耗 不继续传递
         */
        boolean dispatchKeyEvent(KeyEvent event);
    }

    public interface TouchEventListener {
        // return true 事件被消耗,不再往下传递
        boolean dispatchTouchEvent(MotionEvent event);
    }

    /**
     * Either listener may be null, in which case its events go straight to the saved callback.
     */
    private KeyEventListener keyEventListener;
    private TouchEventListener touchEventListener;

    /**
     * The window's callback from before interception. It is null before startIntercept and after
     * stopIntercept, and then every forward returns a default.
     */
    private Window.Callback rawCallBack;

    public void startIntercept(Window window) {
        if (null != window) {
            // If any interceptor is already installed, this one returns without saving anything.
            // That also stops a second call on the same window from saving this object as its own
            // callback, which would make forwarding call itself endlessly.
            if (window.getCallback() instanceof KeyEventInterceptor) {
                return;
            }
            rawCallBack = window.getCallback();
            window.setCallback(this);
        }
    }

    public void stopIntercept(Window window) {
        if (null != window) {
            Window.Callback callback = window.getCallback();
            if (callback instanceof KeyEventInterceptor) {
                // The callback put back comes from whichever interceptor is installed, which may
                // be another instance. This instance's own reference is cleared even then.
                window.setCallback(((KeyEventInterceptor)(callback)).getRawCallBack());
                rawCallBack = null;
            }
        }
    }

    public Window.Callback getRawCallBack() {
        return rawCallBack;
    }

    public void setKeyEventListener(KeyEventListener eventListener) {
        keyEventListener = eventListener;
    }

    public void setTouchEventListener(TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (null != keyEventListener) {
            if (keyEventListener.dispatchKeyEvent(event)) {
                return true;
            }
        }
        // Reached when there is no listener or it returned false. Without a saved callback the
        // event is reported as not handled.
        return null != rawCallBack && rawCallBack.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Key shortcuts are not offered to the key listener, only forwarded.
        return null != rawCallBack && rawCallBack.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (null != touchEventListener) {
            if (touchEventListener.dispatchTouchEvent(event)) {
                return true;
            }
        }
        return null != rawCallBack && rawCallBack.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        // Trackball and generic motion events also bypass the touch listener.
        return null != rawCallBack && rawCallBack.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return null != rawCallBack && rawCallBack.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return null != rawCallBack && rawCallBack.dispatchPopulateAccessibilityEvent(event);
    }

    @Nullable
    @Override
    public View onCreatePanelView(int featureId) {
        // Without a saved callback, no panel view is supplied.
        return null != rawCallBack ? rawCallBack.onCreatePanelView(featureId) : null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return null != rawCallBack && rawCallBack.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return null != rawCallBack && rawCallBack.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return null != rawCallBack && rawCallBack.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return null != rawCallBack && rawCallBack.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // The void callbacks are simply dropped when nothing was saved.
        if (null != rawCallBack) {
            rawCallBack.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onContentChanged() {
        if (null != rawCallBack) {
            rawCallBack.onContentChanged();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != rawCallBack) {
            rawCallBack.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (null != rawCallBack) {
            rawCallBack.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (null != rawCallBack) {
            rawCallBack.onDetachedFromWindow();
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (null != rawCallBack) {
            rawCallBack.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onSearchRequested() {
        return null != rawCallBack && rawCallBack.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // This overload takes a SearchEvent, which exists from API 23. Below that version it
        // returns false without calling the saved callback.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && null != rawCallBack
                && rawCallBack.onSearchRequested(searchEvent);
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null != rawCallBack ? rawCallBack.onWindowStartingActionMode(callback) : null;
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // The typed action-mode callback also exists from API 23, so older versions get null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != rawCallBack
                ? rawCallBack.onWindowStartingActionMode(callback, type) : null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (null != rawCallBack) {
            rawCallBack.onActionModeStarted(mode);
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (null != rawCallBack) {
            rawCallBack.onActionModeFinished(mode);
        }
    }
}
