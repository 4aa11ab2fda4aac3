/*
 * Replaces a window's callback with this object so key and touch events pass through optional
 * listeners before reaching the window's original callback. startIntercept saves the original and
 * installs this instance; stopIntercept restores whatever original the installed interceptor
 * saved. Every other callback forwards to the saved original, returning false or null, or doing
 * nothing, when none is saved, as before startIntercept and after stopIntercept. A listener
 * returning true consumes the event, and the original never sees it.
 */
package com.calbedor.advertsdk.common.view.base;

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
 * 替换窗口的回调以拦截全局按键和触摸事件，其余回调转发给原回调
 */
public class KeyEventInterceptor implements Window.Callback {

    /**
     * Original window callback; null before startIntercept and after stopIntercept.
     */
    private Window.Callback rawCallBack;
    private KeyEventListener keyEventListener;
    private TouchEventListener touchEventListener;


    public void startIntercept(Window window) {
        if (window != null) {
            Window.Callback callback = window.getCallback();
            // Any installed interceptor, even another instance, makes this a no-op, so callbacks
            // are never wrapped twice and this instance's saved callback stays as it was.
            if (callback instanceof KeyEventInterceptor) {
                return;
            }
            rawCallBack = window.getCallback();
            window.setCallback(this);
        }
    }

    public void stopIntercept(Window window) {
        if (window != null) {
            Window.Callback callback = window.getCallback();
            if (callback instanceof KeyEventInterceptor) {
                KeyEventInterceptor interceptor = (KeyEventInterceptor) callback;
                // Restores from the installed interceptor, which may be a different instance; this
                // instance's saved callback is cleared only when some interceptor was installed.
                window.setCallback(interceptor.getRawCallBack());
                rawCallBack = null;
            }
        }
    }

    public Window.Callback getRawCallBack() {
        return rawCallBack;
    }

    public void setKeyEventListener(KeyEventListener listener) {
        this.keyEventListener = listener;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener gets the event first; true ends dispatch here, false passes it on to the
        // original.
        if (keyEventListener != null && keyEventListener.dispatchKeyEvent(event)) {
            return true;
        }
        // With no original saved, the event is reported as unhandled.
        return rawCallBack != null && rawCallBack.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Shortcut events skip the key listener and go straight to the original.
        return rawCallBack != null && rawCallBack.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Same pattern for touch; trackball and generic motion events bypass the listener.
        if (touchEventListener != null && touchEventListener.dispatchTouchEvent(event)) {
            return true;
        }
        return rawCallBack != null && rawCallBack.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return rawCallBack != null && rawCallBack.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return rawCallBack != null && rawCallBack.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return rawCallBack != null && rawCallBack.dispatchPopulateAccessibilityEvent(event);
    }

    @Nullable
    @Override
    public View onCreatePanelView(int featureId) {
        // Without an original, null means no custom panel view.
        return rawCallBack != null ? rawCallBack.onCreatePanelView(featureId) : null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return rawCallBack != null && rawCallBack.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return rawCallBack != null && rawCallBack.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return rawCallBack != null && rawCallBack.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return rawCallBack != null && rawCallBack.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        if (rawCallBack != null) {
            rawCallBack.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onContentChanged() {
        if (rawCallBack != null) {
            rawCallBack.onContentChanged();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (rawCallBack != null) {
            rawCallBack.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (rawCallBack != null) {
            rawCallBack.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (rawCallBack != null) {
            rawCallBack.onDetachedFromWindow();
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (rawCallBack != null) {
            rawCallBack.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onSearchRequested() {
        return rawCallBack != null && rawCallBack.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // This overload exists from API 23 (M); below it returns false without forwarding.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && rawCallBack != null && rawCallBack.onSearchRequested(searchEvent);
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return rawCallBack != null ? rawCallBack.onWindowStartingActionMode(callback) : null;
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Same API 23 gate for the typed action mode overload; below it returns null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && rawCallBack != null ? rawCallBack.onWindowStartingActionMode(callback, type) : null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (rawCallBack != null) {
            rawCallBack.onActionModeStarted(mode);
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (rawCallBack != null) {
            rawCallBack.onActionModeFinished(mode);
        }
    }

    /**
     * Return true to consume the key event so the window's original callback is skipped.
     */
    public interface KeyEventListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    /**
     * Return true to consume the touch event so the window's original callback is skipped.
     */
    public interface TouchEventListener{
        boolean dispatchTouchEvent(MotionEvent event);
    }
}
