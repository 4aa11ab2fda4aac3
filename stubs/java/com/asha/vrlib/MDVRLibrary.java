/*
 * Stand-in for the 360-degree video renderer library, which no registry serves. No GL renderer
 * stands behind it: it keeps the modes, plugins and listeners the app sets, draws nothing and
 * never hands out a video surface.
 */
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDHitEvent;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.plugins.MDAbsPlugin;
import com.asha.vrlib.plugins.hotspot.MDAbsView;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;

import java.util.ArrayList;
import java.util.List;

public class MDVRLibrary {
    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;

    private final List<MDAbsPlugin> plugins = new ArrayList<>();
    private final MDDirectorCamUpdate camera = new MDDirectorCamUpdate();
    private int displayMode;
    private int interactiveMode;
    private ScreenWrapperOnTouchListener screenWrapperOnTouchListener;
    private IEyePickListener2 eyePickListener;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    public interface ScreenWrapperOnTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    public interface IEyePickListener2 {
        void onHotspotHit(MDHitEvent hitEvent);
    }

    private MDVRLibrary(Builder builder) {
        displayMode = builder.displayMode;
        interactiveMode = builder.interactiveMode;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void switchDisplayMode(Context context, int mode) {
        displayMode = mode;
    }

    public void switchInteractiveMode(Context context, int mode) {
        interactiveMode = mode;
    }

    public void setScreenWrapperOnTouchListener(ScreenWrapperOnTouchListener listener) {
        screenWrapperOnTouchListener = listener;
    }

    public void setEyePickChangedListener(IEyePickListener2 listener) {
        eyePickListener = listener;
    }

    public void resetEyePick() {
    }

    public void addPlugin(MDAbsPlugin plugin) {
        plugins.add(plugin);
    }

    public void removePlugin(MDAbsPlugin plugin) {
        plugins.remove(plugin);
    }

    public MDAbsView findViewByTag(String tag) {
        for (MDAbsPlugin plugin : plugins) {
            if (plugin instanceof MDAbsView && tag != null && tag.equals(((MDAbsView) plugin).getTag())) {
                return (MDAbsView) plugin;
            }
        }
        return null;
    }

    public MDDirectorCamUpdate updateCamera() {
        return camera;
    }

    public void onTextureResize(float width, float height) {
    }

    public void notifyPlayerChanged() {
    }

    public void onOrientationChanged(Activity activity) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy() {
        plugins.clear();
    }

    public static class Builder {
        private int displayMode = DISPLAY_MODE_NORMAL;
        private int interactiveMode = INTERACTIVE_MODE_MOTION;

        public Builder displayMode(int mode) {
            displayMode = mode;
            return this;
        }

        public Builder interactiveMode(int mode) {
            interactiveMode = mode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            return this;
        }

        public Builder pinchConfig(MDPinchConfig config) {
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory factory) {
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            return this;
        }

        public MDVRLibrary build(View glView) {
            return new MDVRLibrary(this);
        }
    }
}
